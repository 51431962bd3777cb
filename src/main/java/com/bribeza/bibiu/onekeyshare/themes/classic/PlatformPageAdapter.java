/*
 * Adapter and click listener in one for the platform page's grid. Each cell is a centred text view
 * with the platform's name, and a tap hands that platform to the page. Subclasses only choose
 * getLineSize, which the page uses as the grid's column count.
 */
package com.bribeza.bibiu.onekeyshare.themes.classic;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;

/**
 * The cells of the platform page, getLineSize() of them in a row.
 */
public abstract class PlatformPageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private final PlatformPage page;
	/**
	 * Elements must be Platform objects, since getView and onItemClick cast them.
	 */
	private final ArrayList<Object> cells;

	public PlatformPageAdapter(PlatformPage page, ArrayList<Object> cells) {
		this.page = page;
		this.cells = cells;
	}

	protected abstract int getLineSize();

	@Override
	public int getCount() {
		return cells.size();
	}

	@Override
	public Object getItem(int position) {
		return cells.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is a TextView; all its styling is set again because
		// it may carry another cell's text.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(page.getContext());
		cell.setGravity(Gravity.CENTER);
		// Padding is in raw pixels, not dp.
		cell.setPadding(16, 32, 16, 32);
		cell.setTextColor(Color.DKGRAY);
		cell.setText(((Platform) cells.get(position)).getName());
		return cell;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the same list that getCount reports on.
		page.onPlatformSelected((Platform) cells.get(position));
	}
}
