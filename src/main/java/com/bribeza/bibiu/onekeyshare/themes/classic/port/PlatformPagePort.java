/*
 * Portrait variant of the platform picker page. onCreate requests portrait orientation before the
 * parent builds the page, and newAdapter supplies a portrait adapter for the cells the parent
 * passes in.
 */
package com.bribeza.bibiu.onekeyshare.themes.classic.port;

import com.bribeza.bibiu.onekeyshare.OnekeyShareThemeImpl;
import com.bribeza.bibiu.onekeyshare.themes.classic.PlatformPage;
import com.bribeza.bibiu.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * 竖屏的平台选择页
 * 
 */
public class PlatformPagePort extends PlatformPage {

	public PlatformPagePort(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	public void onCreate() {
		// 设置催界面旋转到竖屏模式
		requestPortraitOrientation();
		super.onCreate();
	}

	protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
		return new PlatformPageAdapterPort(this, cells);
	}

}
