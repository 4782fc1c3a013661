/*
 * Positions 0 to size-1 map to the photo list and the one extra position, when present, is the add
 * cell. The list is the caller's own, held and not copied, so the grid reflects the caller's
 * changes once redrawn.
 */
package com.beldatro.tv.view.photospicker.photoselector.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldatro.tv.view.photospicker.photoselector.model.PhotoModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid cells for the chosen photos (thumbnails), followed by an "add" cell while fewer than max
 * are chosen. The grid's item click decides what a cell does (preview or the chooser popup).
 */
public class PhotoSelectAdapter extends BaseAdapter {

	private Context context;
	private List<PhotoModel> photos;
	private int max;

	public PhotoSelectAdapter(Context context, List<PhotoModel> photos, int max) {
		this.context = context;
		this.photos = photos;
		this.max = max;
	}

	@Override
	public int getCount() {
		// With max 9: 3 photos give 4 cells, the last being the add cell; 9 photos give 9 cells
		// and no add cell.
		return photos.size() < max ? photos.size() + 1 : photos.size();
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item, so callers get null for it.
		return position < photos.size() ? photos.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep the recycler from handing an ImageView to the add cell or a TextView
		// to a photo cell, which the casts in getView rely on.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position < photos.size() ? 0 : 1;
	}

	private int cellSize() {
		// 80 dp in pixels: on a screen of density 2.0 this gives 160.
		return (int) (80 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < photos.size()) {
			ImageView img = (ImageView) convertView;
			if (img == null) {
				img = new ImageView(context);
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				img.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize()));
			}
			// A recycled ImageView is rebound on every call, since each position has its own path.
			ImageLoader.getInstance().displayImage("file://" + photos.get(position).getOriginalPath(), img);
			return img;
		}
		TextView add = (TextView) convertView;
		// The add cell's look is set only when it is created; a recycled one already has it.
		if (add == null) {
			add = new TextView(context);
			add.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize()));
			add.setGravity(Gravity.CENTER);
			add.setText("+");
			add.setTextSize(36);
			add.setTextColor(Color.GRAY);
			add.setBackgroundColor(0xFFEEEEEE);
		}
		return add;
	}
}
