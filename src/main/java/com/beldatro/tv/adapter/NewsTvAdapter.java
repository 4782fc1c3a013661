package com.beldatro.tv.adapter;

import android.content.Context;

import com.beldatro.tv.entity.TvEntity;

import java.util.List;

/**
 * Recommended shows in NewsActivity's second tab: the same item_tv cells and taps as TvAdapter.
 */
public class NewsTvAdapter extends TvAdapter {

	public NewsTvAdapter(Context context, List<TvEntity> entitys) {
		super(context, entitys);
	}
}
