/*
 * Gathers share values into a map under fixed keys and, on show, hands a copy with the callback
 * and SSO flag to OnekeyShareThemeImpl. Setters can be called in any order before show; calling
 * one again replaces the earlier value for its key.
 */
package com.bribeza.bibiu.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * One share: the values set here go to the platform set, or, with none set, to the one the user
 * picks on the platform page.
 */
public class OnekeyShare {
	/**
	 * Keys are the share field names; platform is kept here too and is taken out by
	 * OnekeyShareThemeImpl before sharing.
	 */
	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private PlatformActionListener callback;
	private boolean disableSSO;

	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setPlatform(String platform) {
		params.put("platform", platform);
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		// The map is copied, so removing platform there and later setter calls here do not affect
		// each other, and show can be called again.
		OnekeyShareThemeImpl impl = new OnekeyShareThemeImpl(new HashMap<String, Object>(params), callback, disableSSO);
		impl.show(context);
	}
}
