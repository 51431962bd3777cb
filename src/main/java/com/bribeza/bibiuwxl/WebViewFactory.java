/*
 * Builds a hidden, focusable WebView with JavaScript and plugins enabled and a UnityWebViewClient
 * tied to the given game object, and leaves it to the caller to attach and show it.
 */
package com.bribeza.bibiuwxl;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewFactory {
	
	//创建一个Webview
	public static WebView Create(Activity activity, String gameObject) {
				
		WebView webview = new WebView(activity);
    		// Starts as GONE, taking no layout space until the caller makes it visible.
    		webview.setVisibility(View.GONE);
	    	webview.setFocusable(true);
	    	webview.setFocusableInTouchMode(true);
	    	
	    	webview.setWebChromeClient(new WebChromeClient());
	    	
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
