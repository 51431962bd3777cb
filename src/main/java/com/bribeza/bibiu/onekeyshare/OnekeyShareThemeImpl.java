/*
 * Holds one share's values, callback and SSO flag and decides where the share goes. show shares at
 * once to a platform named under the platform key. Otherwise it opens the landscape or portrait
 * platform page, which later calls share with the platform the user taps.
 */
package com.bribeza.bibiu.onekeyshare;

import android.content.Context;
import android.content.res.Configuration;

import com.bribeza.bibiu.onekeyshare.themes.classic.PlatformPage;
import com.bribeza.bibiu.onekeyshare.themes.classic.land.PlatformPageLand;
import com.bribeza.bibiu.onekeyshare.themes.classic.port.PlatformPagePort;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Holds what OnekeyShare was given. Shares straight to the platform named in it, or opens the
 * platform page for the screen's orientation and shares to the platform picked there.
 */
public class OnekeyShareThemeImpl {
	private final HashMap<String, Object> shareParamsMap;
	private final PlatformActionListener callback;
	private final boolean disableSSO;

	public OnekeyShareThemeImpl(HashMap<String, Object> shareParamsMap, PlatformActionListener callback, boolean disableSSO) {
		this.shareParamsMap = shareParamsMap;
		this.callback = callback;
		this.disableSSO = disableSSO;
	}

	public void show(Context context) {
		// remove rather than get: the key is taken out so the platform name is not passed on as a
		// share field by share.
		Object platform = shareParamsMap.remove("platform");
		if (platform != null) {
			// String.valueOf turns whatever object was stored into the name looked up with
			// ShareSDK.getPlatform.
			share(ShareSDK.getPlatform(String.valueOf(platform)));
			return;
		}
		// Any orientation other than landscape, including undefined, gets the portrait page.
		boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		PlatformPage page = landscape ? new PlatformPageLand(this) : new PlatformPagePort(this);
		page.show(context);
	}

	public void share(Platform platform) {
		// The flag and listener are set on the platform before share starts, so they apply to this
		// share.
		platform.SSOSetting(disableSSO);
		platform.setPlatformActionListener(callback);
		// The map, with platform already removed by show, becomes the share's params.
		platform.share(new Platform.ShareParams(shareParamsMap));
	}
}
