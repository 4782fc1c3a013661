package com.beldatro.tv.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's pull-to-refresh widget: a vertical LinearLayout around a refreshable view. A vertical
 * drag while that view is at its start (pull down) or at its end (pull up), released past a
 * threshold, shows a "正在加载…" label and calls the OnRefreshListener; onRefreshComplete hides it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH,
		/** Same as PULL_FROM_START. */
		PULL_DOWN_TO_REFRESH;

		boolean canPullStart() {
			return this == PULL_FROM_START || this == PULL_DOWN_TO_REFRESH || this == BOTH;
		}

		boolean canPullEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** What getLoadingLayoutProxy returns. */
	public interface ILoadingLayout {
		void setLastUpdatedLabel(CharSequence label);
	}

	/** Pull distance (dp) that starts a refresh on release. */
	private static final int PULL_THRESHOLD_DP = 50;

	protected T mRefreshableView;
	protected TextView mHeader, mFooter;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private boolean mRefreshing;
	private CharSequence mLastUpdated;
	private float mDownX, mDownY;
	/** 1 = pulling from the start, -1 = from the end, 0 = no pull. */
	private int mPullDir;
	private int mTouchSlop, mThreshold;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		mHeader = createLabel(context);
		mFooter = createLabel(context);
		mRefreshableView = createRefreshableView(context, attrs);
		// a list built from this tag's attributes must not take over its visibility
		mRefreshableView.setVisibility(View.VISIBLE);
		if (!addHeaderToRefreshableView(mHeader)) {
			addView(mHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		addView(mRefreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private TextView createLabel(Context context) {
		TextView t = new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		t.setPadding(0, pad, 0, pad);
		t.setGravity(Gravity.CENTER);
		t.setTextColor(Color.GRAY);
		t.setTextSize(13);
		t.setVisibility(View.GONE);
		return t;
	}

	/** Creates the view that is refreshed; called from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first content (pull down may start). */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view shows its last content (pull up may start). */
	protected abstract boolean isReadyForPullEnd();

	/** Lets a list keep the header label as its own first row; false puts it above the view. */
	protected boolean addHeaderToRefreshableView(TextView header) {
		return false;
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode == null ? Mode.PULL_FROM_START : mode;
	}

	public Mode getMode() {
		return mMode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
	}

	/** True when the current refresh came from a pull at the start. */
	public boolean isHeaderShown() {
		return mHeader.getVisibility() == View.VISIBLE;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLastUpdatedLabel(CharSequence label) {
				mLastUpdated = label;
			}
		};
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mPullDir = 0;
		mHeader.setVisibility(View.GONE);
		mFooter.setVisibility(View.GONE);
	}

	private void setLabel(TextView label, String text) {
		if (!TextUtils.isEmpty(mLastUpdated)) {
			label.setText(text + "\n最后更新：" + mLastUpdated);
		} else {
			label.setText(text);
		}
		label.setVisibility(View.VISIBLE);
	}

	/** Decides on a MOVE whether this gesture is a pull, and which way. */
	private void checkPull(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		float dx = ev.getX() - mDownX;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(dx)) {
			return;
		}
		if (dy > 0 && mMode.canPullStart() && isReadyForPullStart()) {
			mPullDir = 1;
		} else if (dy < 0 && mMode.canPullEnd() && isReadyForPullEnd()) {
			mPullDir = -1;
		}
	}

	private void showPull(float dy) {
		boolean far = Math.abs(dy) >= mThreshold;
		if (mPullDir == 1) {
			setLabel(mHeader, far ? "松开刷新" : "下拉刷新");
		} else {
			setLabel(mFooter, far ? "松开加载更多" : "上拉加载更多");
		}
	}

	private void release(float dy) {
		int dir = mPullDir;
		mPullDir = 0;
		if (dir * dy >= mThreshold) {
			mRefreshing = true;
			TextView shown = dir == 1 ? mHeader : mFooter;
			(dir == 1 ? mFooter : mHeader).setVisibility(View.GONE);
			setLabel(shown, "正在加载…");
			if (mOnRefreshListener != null) {
				mOnRefreshListener.onRefresh(this);
			}
		} else {
			mHeader.setVisibility(View.GONE);
			mFooter.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPullDir = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPullDir == 0) {
				checkPull(ev);
			}
			break;
		}
		return mPullDir != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPullDir = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullDir == 0) {
				checkPull(ev);
			}
			if (mPullDir != 0) {
				showPull(ev.getY() - mDownY);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mPullDir != 0) {
				release(ev.getY() - mDownY);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mPullDir != 0) {
				release(0);
			}
			return true;
		}
		return true;
	}
}
