/*
 * Landscape variant of the platform picker page. onCreate requests landscape orientation before
 * the parent builds the page, and newAdapter supplies a landscape adapter for the cells the parent
 * passes in.
 */
package com.bribeza.bibiu.onekeyshare.themes.classic.land;

import com.bribeza.bibiu.onekeyshare.OnekeyShareThemeImpl;
import com.bribeza.bibiu.onekeyshare.themes.classic.PlatformPage;
import com.bribeza.bibiu.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * 横屏的平台选择页
 * 
 */
public class PlatformPageLand extends PlatformPage {

	public PlatformPageLand(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	public void onCreate() {
		// 设置催界面旋转到横屏模式
		requestLandscapeOrientation();
		super.onCreate();
	}

	protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
		return new PlatformPageAdapterLand(this, cells);
	}

}
