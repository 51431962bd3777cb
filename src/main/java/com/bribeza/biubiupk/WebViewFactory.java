package com.bribeza.biubiupk;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bribeza.bibiuwxl.UnityWebViewClient;

public class WebViewFactory {
	public static WebView Create(Activity actvitiy, String gameObject) {
		WebView webview = new WebView(actvitiy);

		// The view starts hidden, so the caller must show it. Touch-mode focus lets pages take
		// keyboard input.
		webview.setVisibility(View.GONE);
		webview.setFocusableInTouchMode(true);
		webview.setFocusable(true);

		webview.setWebChromeClient(new WebChromeClient());

		UnityWebViewClient wwvc = new UnityWebViewClient();
		wwvc.setGameObject(gameObject);

		webview.setWebViewClient(wwvc);

		WebSettings ws = webview.getSettings();

		ws.setSupportZoom(false);
		ws.setJavaScriptEnabled(true);
		ws.setPluginState(WebSettings.PluginState.ON);

		return webview;
	}

}
