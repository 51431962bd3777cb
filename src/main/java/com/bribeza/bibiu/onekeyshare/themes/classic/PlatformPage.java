/*
 * Shows the platforms ShareSDK lists as a grid in a dialog and passes the tapped one to
 * OnekeyShareThemeImpl.share. show stores the context and builds the dialog. For an activity
 * context it also records the requested orientation, so dismissing restores it. onCreate then
 * fills the dialog; the subclass's adapter sets the column count. The orientation requests change
 * the activity's orientation only while an activity context is held.
 */
package com.bribeza.bibiu.onekeyshare.themes.classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.widget.GridView;

import com.bribeza.bibiu.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;
import java.util.Arrays;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * Page listing the platforms as cells of a grid; a tap on one shares to it. The page keeps the
 * orientation its subclass asks for while it is shown.
 */
public abstract class PlatformPage {
	private final OnekeyShareThemeImpl impl;
	/**
	 * Set by show; onCreate, getContext and the orientation requests read it, so show must run
	 * first.
	 */
	private Context context;
	private Dialog dialog;

	public PlatformPage(OnekeyShareThemeImpl impl) {
		this.impl = impl;
	}

	public void show(Context context) {
		this.context = context;
		dialog = new Dialog(context, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
		if (context instanceof Activity) {
			final Activity activity = (Activity) context;
			// Read before the page changes anything, so dismissing restores the orientation the
			// activity had before the page.
			final int orientation = activity.getRequestedOrientation();
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					activity.setRequestedOrientation(orientation);
				}
			});
		}
		// onCreate needs the context and dialog set above, and runs before show so the grid is in
		// place when the dialog appears.
		onCreate();
		dialog.show();
	}

	public void onCreate() {
		// The array from ShareSDK.getPlatformList is copied into a list the adapter keeps; its
		// elements are Platform objects, cast back when drawn or tapped.
		ArrayList<Object> cells = new ArrayList<Object>(Arrays.asList((Object[]) ShareSDK.getPlatformList()));
		PlatformPageAdapter adapter = newAdapter(cells);
		GridView grid = new GridView(context);
		// Column count comes from the adapter, e.g. five per row with PlatformPageAdapterLand and
		// three with PlatformPageAdapterPort.
		grid.setNumColumns(adapter.getLineSize());
		grid.setAdapter(adapter);
		// The adapter is also the click listener; it routes taps back to onPlatformSelected.
		grid.setOnItemClickListener(adapter);
		dialog.setContentView(grid);
	}

	public Context getContext() {
		return context;
	}

	public void requestPortraitOrientation() {
		requestOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void requestLandscapeOrientation() {
		requestOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	private void requestOrientation(int orientation) {
		// A non-activity context has no requested orientation, so the request is then dropped.
		if (context instanceof Activity) {
			((Activity) context).setRequestedOrientation(orientation);
		}
	}

	/** A cell was tapped: the page closes and the share goes to that platform. */
	public void onPlatformSelected(Platform platform) {
		// Dismissing first closes the page and, for an activity context, restores the saved
		// orientation before the share starts.
		dialog.dismiss();
		impl.share(platform);
	}

	protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> cells);
}
