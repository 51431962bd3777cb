/*
 * Plain holder pairing a bitmap and label with a click listener.
 */
package com.bribeza.bibiu.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 定制化的分享平台Logo和可以点击的动作
 *
 * 
 */
public class CustomerLogo {
	public Bitmap logo;
	public String label;
	public View.OnClickListener listener;
}
