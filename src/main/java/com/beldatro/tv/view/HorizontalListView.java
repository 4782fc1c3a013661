/*
 * Keeps one child per adapter item, rebuilt by fillViews whenever the adapter is set or its data
 * changes. Measuring sums the children's widths into mContentWidth, and layout places them side by
 * side. Scrolling uses the view's own scrollX, which clamp keeps between 0 and the overflow. The
 * touch slop separates drags from taps: a drag scrolls and stops the parent from intercepting,
 * while a tap is mapped into content coordinates and passed to performItemClick. Selection is not
 * supported.
 */
package com.beldatro.tv.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A horizontal row of adapter views, laid out left to right; it scrolls sideways by dragging when
 * the row is wider than the view. A tap on a cell goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	private int mContentWidth;
	private float mDownX, mLastX;
	private boolean mDragging;
	private int mTouchSlop;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The observer moves from the old adapter to the new one, so the old adapter no longer
		// triggers rebuilds.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// Scrolling resets to the start, because the old offset may not fit the new content.
		scrollTo(0, 0);
		fillViews();
	}

	/** Rebuilds one child per adapter item, reusing the old child at the same position. */
	private void fillViews() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// Old children are saved before removal, so getView can reuse the view that sat at the
		// same index as its convertView.
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		// The InLayout variants add and remove views without a layout request per call; the single
		// requestLayout afterwards covers them all.
		removeAllViewsInLayout();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, i < old.length ? old[i] : null, this);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// A view with no layout params gets wrap-content ones, because onMeasure reads
			// lp.width and lp.height.
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(child, -1, lp, true);
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Children get at most the height inside the padding, or no limit when the parent gives
		// none.
		int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(heightSize - getPaddingTop() - getPaddingBottom(), MeasureSpec.AT_MOST);
		int width = 0, maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// Only a positive fixed width is used exactly. MATCH_PARENT and WRAP_CONTENT are
			// negative constants, so both are measured unbounded.
			int ws = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			int hs = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : childHeightSpec;
			child.measure(ws, hs);
			width += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		mContentWidth = width;
		int w = resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int h = resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		// Clamping again after layout keeps the scroll valid when the content shrank or the view
		// grew.
		scrollTo(clamp(getScrollX()), 0);
	}

	private int clamp(int scrollX) {
		// Example: content 800 wide, no padding, view 300 wide gives a maximum scroll of 500.
		// Content narrower than the view gives 0, so it cannot scroll.
		int max = Math.max(0, mContentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
		return Math.max(0, Math.min(scrollX, max));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The down is not intercepted, so children still get taps; a later move past the slop
			// takes over the gesture.
			mDownX = mLastX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				mLastX = ev.getX();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			if (mDragging) {
				// Moving the finger left raises scrollX: going from lastX 200 to 180 adds 20, and
				// clamp bounds the result.
				scrollTo(clamp(getScrollX() + (int) (mLastX - ev.getX())), 0);
				mLastX = ev.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!mDragging) {
				// Adding scrollX turns the view coordinate into content coordinates, the space in
				// which children were laid out.
				performClickAt(ev.getX() + getScrollX(), ev.getY());
			}
			mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			return true;
		}
		return true;
	}

	/** Sends the cell under (x, y), in content coordinates, to the item click listener. */
	private void performClickAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				// The child index equals the adapter position, because fillViews adds exactly one
				// child per item, in order.
				performItemClick(child, i, mAdapter.getItemId(i));
				return;
			}
		}
	}
}
