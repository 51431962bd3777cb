/*
 * Robolectric tests of MainActivity as the bridge to Unity, covering deep links, QQ and WeChat
 * sign-in, WeChat pay, QQ groups, the web view factory and opening the short-film screen. Calls go
 * in through MainActivity's public methods after init names a game object. Answers are read back
 * from Devices.unityMessages() as object.method(args) strings, and the counts assume the list
 * starts empty in each test. QQ replies are fed through receiveResult. WeChat replies arrive by
 * building its entry activities from Devices.weChatReply intents.
 */
package com.bribeza.bibiuwxl;

import static com.bribeza.bibiu.Devices.installWeChat;
import static com.bribeza.bibiu.Devices.unityMessages;
import static com.bribeza.bibiu.Devices.waitFor;
import static com.bribeza.bibiu.Devices.weChatReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.bribeza.bibiu.BaseConfig;
import com.bribeza.bibiu.main.EnterUIActivity;
import com.bribeza.bibiuwxl.wxapi.WXEntryActivity;
import com.bribeza.bibiuwxl.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    /**
     * Starts MainActivity from the package's launch intent and runs it through setup.
     */
    private MainActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    @Test
    public void matchLinkOpensWithItsId() {
        // A view link carrying matchid=42 should toast the id, keep it for getOpenWithMatchId and
        // set the static weChatApi.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bibiuwxl://match?matchid=42"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        assertEquals("赛事ID是42", ShadowToast.getTextOfLatestToast());
        assertEquals("42", activity.getOpenWithMatchId());
        assertNotNull(MainActivity.weChatApi);
    }

    @Test
    public void qqSignInSendsTokenThenProfileAndLogsOutWhenValid() {
        MainActivity activity = launch();
        activity.init("Player");
        activity.loginQQ();
        // Sign-in starts an activity for result in QQ's package. Its reply is handed back through
        // receiveResult below.
        ShadowActivity.IntentForResult toQQ = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", toQQ.intent.getPackage());

        // expires_in is 7776000 seconds, which is 90 days, so the session is still valid for the
        // next loginQQ.
        Intent reply = new Intent().putExtra("key_response",
                "{\"access_token\":\"TOKEN\",\"expires_in\":\"7776000\",\"openid\":\"OPENID42\"}");
        shadowOf(activity).receiveResult(toQQ.intent, Activity.RESULT_OK, reply);
        // The openid and token come first, then the profile. The profile regex allows any https
        // avatar host ending in /OPENID42/40 and either gender value.
        waitFor(() -> unityMessages().size() == 2);
        assertEquals("Player.onLoginQQ(OPENID42,TOKEN)", unityMessages().get(0));
        assertTrue(unityMessages().get(1), unityMessages().get(1).matches("Player\\.onGetQQUserInfo\\(QQID42,https://\\S+/OPENID42/40,[男女]\\)"));

        // With a valid session, loginQQ logs out and starts nothing. The next call signs in again
        // and must send onLoginQQ once more, bringing the count to four.
        activity.loginQQ();
        assertNull("a valid session logs out", shadowOf(activity).getNextStartedActivityForResult());
        activity.loginQQ();
        toQQ = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(toQQ.intent, Activity.RESULT_OK, reply);
        waitFor(() -> unityMessages().size() == 4);
        assertEquals("a second sign-in sends its token too", "Player.onLoginQQ(OPENID42,TOKEN)", unityMessages().get(2));
    }

    @Test
    public void cancelledQqSignInSendsNothing() {
        MainActivity activity = launch();
        activity.init("Player");
        activity.loginQQ();
        Intent toQQ = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled result carries no data. After a waitFor whose condition already holds, the
        // message list must still be empty.
        shadowOf(activity).receiveResult(toQQ, Activity.RESULT_CANCELED, null);
        waitFor(() -> true);
        assertTrue(unityMessages().isEmpty());
    }

    @Test
    public void groupKeyGoesToQQ() {
        MainActivity activity = launch();
        activity.init("Player");
        activity.joinQGroup("GROUPKEY");
        // Joining a group starts a plain activity, not one for result, in QQ's package, with the
        // group key as query parameter k.
        Intent toQQ = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", toQQ.getPackage());
        assertEquals("GROUPKEY", toQQ.getData().getQueryParameter("k"));
    }

    @Test
    public void weChatSignInPassesTheCodeAndOnlyToastsRefusals() throws Exception {
        installWeChat(RuntimeEnvironment.getApplication());
        MainActivity activity = launch();
        activity.init("Player");
        activity.loginWechat();
        // The WeChat launch is read from the application's shadow, not the activity's, since it
        // starts through the application context.
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", toWeChat.getStringExtra("_wxapi_sendauth_req_scope"));

        SendAuth.Resp granted = new SendAuth.Resp();
        granted.code = "AUTHCODE";
        // The reply copies the request's state, so it matches the sign-in that is waiting.
        granted.state = toWeChat.getStringExtra("_wxapi_sendauth_req_state");
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                weChatReply(activity, WXEntryActivity.class, granted)).setup().get();
        assertEquals("Player.onLoginWechat(AUTHCODE)", unityMessages().get(0));
        assertTrue(entry.isFinishing());
        // Clearing mWeChatCode and sending the same reply again must close without a second
        // message.
        WXEntryActivity.mWeChatCode = null;
        entry = Robolectric.buildActivity(WXEntryActivity.class,
                weChatReply(activity, WXEntryActivity.class, granted)).setup().get();
        assertTrue("a reply again, with no login waiting, only closes", entry.isFinishing());

        // A new sign-in answered with another code but the old state must send nothing either, as
        // the single message counted at the end shows.
        activity.loginWechat();
        SendAuth.Resp forged = new SendAuth.Resp();
        forged.code = "FORGED";
        forged.state = granted.state;
        Robolectric.buildActivity(WXEntryActivity.class, weChatReply(activity, WXEntryActivity.class, forged)).setup();

        // Each refusal code maps to its own toast, and an unlisted code such as -99 gets the last
        // one. None of them reaches Unity.
        int[] refusals = {BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_UNSUPPORT, -99};
        String[] toasts = {"服务器拒绝认证", "用户取消", "操作不支持", "未知错误"};
        for (int i = 0; i < refusals.length; i++) {
            SendAuth.Resp refused = new SendAuth.Resp();
            refused.errCode = refusals[i];
            entry = Robolectric.buildActivity(WXEntryActivity.class,
                    weChatReply(activity, WXEntryActivity.class, refused)).setup().get();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertTrue(entry.isFinishing());
        }
        assertEquals(1, unityMessages().size());
        // With weChatApi cleared, as after a restart, even a valid reply must send nothing and
        // just close.
        MainActivity.weChatApi = null;
        entry = Robolectric.buildActivity(WXEntryActivity.class, weChatReply(activity, WXEntryActivity.class, granted)).setup().get();
        assertTrue("a reply to a restarted app only closes", entry.isFinishing());
    }

    @Test
    public void weChatPaySendsTheValuesAndPassesOnlyTheFirstReply() throws Exception {
        installWeChat(RuntimeEnvironment.getApplication());
        MainActivity activity = launch();
        activity.init("Player");
        // The pay values go into the WeChat request unchanged, for example PREPAY and SIGN as
        // extras.
        activity.payWechat("APPID", "PARTNER", "PREPAY", "Sign=WXPay", "NONCE", "1700000000", "SIGN");
        Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("PREPAY", toWeChat.getStringExtra("_wxapi_payreq_prepayid"));
        assertEquals("SIGN", toWeChat.getStringExtra("_wxapi_payreq_sign"));

        PayResp paid = new PayResp();
        // A PayResp left at its default errCode of 0 counts as success, giving the success toast,
        // a closed activity and onPayWechat(0).
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                weChatReply(activity, WXPayEntryActivity.class, paid)).setup().get();
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        PayResp again = new PayResp();
        again.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A second reply to the same payment still toasts but sends nothing, so only the first
        // reply per payWechat call reaches Unity.
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatReply(activity, WXPayEntryActivity.class, again)).setup();
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertEquals(1, unityMessages().size());
        assertEquals("Player.onPayWechat(0)", unityMessages().get(0));

        // After a new payWechat call, the cancel reply passes on its errCode as -2. ERR_COMM below
        // gives -1 and the failure toast.
        activity.payWechat("APPID", "PARTNER", "PREPAY", "Sign=WXPay", "NONCE", "1700000000", "SIGN");
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatReply(activity, WXPayEntryActivity.class, again)).setup();
        assertEquals("Player.onPayWechat(-2)", unityMessages().get(1));

        activity.payWechat("APPID", "PARTNER", "PREPAY", "Sign=WXPay", "NONCE", "1700000000", "SIGN");
        PayResp failed = new PayResp();
        failed.errCode = BaseResp.ErrCode.ERR_COMM;
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatReply(activity, WXPayEntryActivity.class, failed)).setup();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("Player.onPayWechat(-1)", unityMessages().get(2));
        MainActivity.weChatApi = null;
        entry = Robolectric.buildActivity(WXPayEntryActivity.class, weChatReply(activity, WXPayEntryActivity.class, paid)).setup().get();
        assertTrue("a result to a restarted app only closes", entry.isFinishing());
    }

    @Test
    public void webViewReportsPageEventsToItsGameObject() {
        MainActivity activity = launch();
        // Create takes the game object name directly. No init is called, yet page-finished events
        // are still sent to Browser.
        WebView webView = WebViewFactory.Create(activity, "Browser");
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(android.view.View.GONE, webView.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://example.org/");
        assertEquals("Browser.onPageFinished(https://example.org/)", unityMessages().get(0));
    }

    @Test
    public void shortFilmOpensOnlyWithBothCredentials() {
        MainActivity activity = launch();
        // An empty password still stores the account in BaseConfig but starts no activity.
        activity.startShortFilm("guid-1001", "");
        assertEquals("guid-1001", BaseConfig.Account);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // With both values set, the entry screen starts and the password is stored.
        activity.startShortFilm("guid-1001", "pass1001");
        assertEquals(EnterUIActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("pass1001", BaseConfig.Password);
    }
}
