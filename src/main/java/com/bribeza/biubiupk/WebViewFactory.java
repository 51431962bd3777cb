/*
 * Builds a hidden, focusable WebView with JavaScript on and zoom off, whose page events go to a
 * UnityWebViewClient tied to the given GameObject name. The caller must add it to a layout and
 * make it visible.
 */
package com.bribeza.biubiupk;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bribeza.bibiuwxl.UnityWebViewClient;

public class WebViewFactory {
	public static WebView Create(Activity activity, String gameObject) {
		WebView webview = new WebView(activity);

		webview.setVisibility(View.GONE);
		webview.setFocusableInTouchMode(true);
		webview.setFocusable(true);

		webview.setWebChromeClient(new WebChromeClient());

		// The client gets the GameObject name so it knows where to report page events.
		UnityWebViewClient client = new UnityWebViewClient();
		client.setGameObject(gameObject);

		webview.setWebViewClient(client);

		WebSettings webSettings = webview.getSettings();

		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);

		return webview;
	}

}
