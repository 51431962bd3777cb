package com.bribeza.bibiu.main;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Keeps the screen's size and density, read once from the first screen that starts.
 */
public class ScreenManager {
	public static int screenWidth;
	public static int screenHeight;
	private static float density = Resources.getSystem().getDisplayMetrics().density;

	public static void initScreenWidthAndHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		density = metrics.density;
	}

	public static int dip2px(float dp) {
		return (int) (dp * density + 0.5f);
	}
}
