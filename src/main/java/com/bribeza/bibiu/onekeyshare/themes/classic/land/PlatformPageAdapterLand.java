/*
 * Column count for the landscape platform page: five cells per row, so e.g. ten platforms take two
 * rows.
 */
package com.bribeza.bibiu.onekeyshare.themes.classic.land;

import com.bribeza.bibiu.onekeyshare.themes.classic.PlatformPage;
import com.bribeza.bibiu.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/**
 * Landscape cells: five in a row.
 */
public class PlatformPageAdapterLand extends PlatformPageAdapter {

	public PlatformPageAdapterLand(PlatformPage page, ArrayList<Object> cells) {
		super(page, cells);
	}

	@Override
	protected int getLineSize() {
		return 5;
	}
}
