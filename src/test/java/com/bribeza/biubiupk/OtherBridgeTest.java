package com.bribeza.biubiupk;

import static com.bribeza.bibiu.Devices.unityMessages;
import static com.bribeza.bibiu.Devices.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherBridgeTest {
    @Test
    public void qqSignInSendsTokenThenProfileThenReleases() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.init("Player");
        activity.login();
        Intent toQQ = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent reply = new Intent().putExtra("key_response",
                "{\"access_token\":\"TOKEN\",\"expires_in\":\"7776000\",\"openid\":\"OPENID77\"}");
        shadowOf(activity).receiveResult(toQQ, Activity.RESULT_OK, reply);
        waitFor(() -> unityMessages().size() == 2);
        assertEquals("Player.onLoginQQ(OPENID77,TOKEN)", unityMessages().get(0));
        assertTrue(unityMessages().get(1), unityMessages().get(1).matches("Player\\.onGetUserInfo\\(QQID77,https://\\S+/OPENID77/40\\)"));
        assertNull(activity.mLoginListener);
    }

    @Test
    public void webViewReportsLoadErrorsToItsGameObject() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = WebViewFactory.Create(activity, "Browser");
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", "https://example.org/");
        assertEquals("Browser.onReceivedError(-2,host lookup,https://example.org/)", unityMessages().get(0));
    }
}
