/*
 * Column count for the portrait platform page: three cells per row, so e.g. seven platforms take
 * three rows.
 */
package com.bribeza.bibiu.onekeyshare.themes.classic.port;

import com.bribeza.bibiu.onekeyshare.themes.classic.PlatformPage;
import com.bribeza.bibiu.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * Portrait cells: three in a row.
 */
public class PlatformPageAdapterPort extends PlatformPageAdapter {

	public PlatformPageAdapterPort(PlatformPage page, ArrayList<Object> cells) {
		super(page, cells);
	}

	@Override
	protected int getLineSize() {
		return 3;
	}
}
