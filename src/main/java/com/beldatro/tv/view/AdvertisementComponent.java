/*
 * Builds a ViewPager with a row of dots laid over its bottom edge. setImageUrls rebuilds one
 * ImageView page and one dot per entry, and selectDot recolours the dots whenever a page is
 * selected. Auto-advance runs on a main-looper Handler: startAdvance posts mAdvance, which moves
 * one page on and reposts itself. setImageUrls, startAdvance and detaching each remove pending
 * posts first, so only one chain runs. mAttached stops a new list from starting the timer while
 * the view is off-window.
 */
package com.beldatro.tv.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beldatro.tv.activity.WebViewActivity;
import com.beldatro.tv.entity.CategoryEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel: one page per entry showing its picUrl, a dot per page, and a move to the next
 * page every few seconds. A tap on an entry with a linkUrl opens it in WebViewActivity.
 */
public class AdvertisementComponent extends FrameLayout {

	/** Time between two pages, in ms. */
	private static final int INTERVAL = 5000;

	private ViewPager mPager;
	private LinearLayout mDots;
	private List<CategoryEntity> mEntries = new ArrayList<CategoryEntity>();
	/**
	 * Parallel to mEntries: page i shows entry i, and dot i in mDots belongs to it.
	 */
	private List<ImageView> mPages = new ArrayList<ImageView>();
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mAttached;

	/**
	 * The next page wraps with modulo: with 3 pages, page 2 goes to (2 + 1) % 3 = 0. When fewer
	 * than two pages remain, the runnable stops reposting and the chain ends.
	 */
	private Runnable mAdvance = new Runnable() {
		@Override
		public void run() {
			if (mPages.size() > 1) {
				mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mPages.size(), true);
				mHandler.postDelayed(this, INTERVAL);
			}
		}
	};

	private PagerAdapter mAdapter = new PagerAdapter() {
		@Override
		public int getCount() {
			return mPages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// Pages are built ahead of time in mPages, so instantiation only attaches the stored view.
		// That same view is returned as the key that isViewFromObject matches.
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = mPages.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// POSITION_NONE makes notifyDataSetChanged drop and re-create every page, which is needed
		// because setImageUrls replaces every ImageView.
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	};

	public AdvertisementComponent(Context context) {
		this(context, null);
	}

	public AdvertisementComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPager = new ViewPager(context);
		mPager.setAdapter(mAdapter);
		addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mDots = new LinearLayout(context);
		mDots.setOrientation(LinearLayout.HORIZONTAL);
		int pad = dp(6);
		mDots.setPadding(pad, pad, pad, pad);
		addView(mDots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
	}

	private int dp(int v) {
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Shows the given banners, replacing the ones shown before. */
	public void setImageUrls(List<CategoryEntity> list) {
		// Cancelling first keeps a pending advance from firing against the old page list.
		mHandler.removeCallbacks(mAdvance);
		// A null list is treated as empty; otherwise the caller's list object itself is kept.
		mEntries = list == null ? new ArrayList<CategoryEntity>() : list;
		mPages = new ArrayList<ImageView>();
		mDots.removeAllViews();
		for (final CategoryEntity entry : mEntries) {
			ImageView img = new ImageView(getContext());
			img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			img.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			ImageLoader.getInstance().displayImage(entry.getPicUrl(), img);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openLink(entry);
				}
			});
			mPages.add(img);

			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
			lp.leftMargin = dp(3);
			lp.rightMargin = dp(3);
			// Dots get no colour here; selectDot(0) below paints them all.
			mDots.addView(dot, lp);
		}
		// With one page or none, the dots are hidden and startAdvance posts no timer.
		mDots.setVisibility(mPages.size() > 1 ? View.VISIBLE : View.GONE);
		mAdapter.notifyDataSetChanged();
		// Jumping to page 0 without animation restarts the carousel at the first banner.
		mPager.setCurrentItem(0, false);
		selectDot(0);
		if (mAttached) {
			startAdvance();
		}
	}

	private void openLink(CategoryEntity entry) {
		if (TextUtils.isEmpty(entry.getLinkUrl())) {
			return;
		}
		Intent intent = new Intent(getContext(), WebViewActivity.class);
		intent.putExtra("url", entry.getLinkUrl());
		intent.putExtra("title", entry.getCategoryName());
		// Starting an activity from a context that is not an Activity needs
		// FLAG_ACTIVITY_NEW_TASK.
		if (!(getContext() instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		getContext().startActivity(intent);
	}

	private void selectDot(int position) {
		for (int i = 0; i < mDots.getChildCount(); i++) {
			// Each dot gets a fresh oval drawable: white for the selected position, translucent
			// white for the rest.
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
			mDots.getChildAt(i).setBackgroundDrawable(d);
		}
	}

	private void startAdvance() {
		mHandler.removeCallbacks(mAdvance);
		if (mPages.size() > 1) {
			mHandler.postDelayed(mAdvance, INTERVAL);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mAttached = true;
		startAdvance();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing callbacks on detach stops the handler from advancing a view that is no longer
		// on screen.
		mAttached = false;
		mHandler.removeCallbacks(mAdvance);
		super.onDetachedFromWindow();
	}
}
