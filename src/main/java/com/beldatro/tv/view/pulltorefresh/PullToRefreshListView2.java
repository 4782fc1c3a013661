package com.beldatro.tv.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beldatro.tv.view.DelSlideListView;

/**
 * Pull-to-refresh around a swipe-to-delete list (DelSlideListView). Like PullToRefreshListView,
 * the pull-down label is the list's first header row, so click positions are one ahead.
 */
public class PullToRefreshListView2 extends PullToRefreshAdapterViewBase<DelSlideListView> {

	public PullToRefreshListView2(Context context) {
		super(context);
	}

	public PullToRefreshListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected DelSlideListView createRefreshableView(Context context, AttributeSet attrs) {
		DelSlideListView list = new DelSlideListView(context, attrs);
		list.setId(android.R.id.list);
		return list;
	}

	@Override
	protected boolean addHeaderToRefreshableView(TextView header) {
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		mRefreshableView.addHeaderView(frame, null, false);
		return true;
	}
}
