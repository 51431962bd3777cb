package com.bribeza.bibiuwxl;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.unity3d.player.UnityPlayer;

/**
 * Reports the WebView's page loads and load errors to the Unity GameObject it was given.
 */
public class UnityWebViewClient extends WebViewClient {
	private String gameObject = "";

	public void setGameObject(String gameObject) {
		this.gameObject = gameObject;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		UnityPlayer.UnitySendMessage(gameObject, "onPageFinished", url);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		UnityPlayer.UnitySendMessage(gameObject, "onReceivedError", errorCode + "," + description + "," + failingUrl);
	}
}
