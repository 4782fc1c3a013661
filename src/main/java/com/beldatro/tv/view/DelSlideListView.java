/*
 * Examines every touch in dispatchTouchEvent before the list handles it. A horizontal drag past
 * the touch slop becomes a swipe: the list receives a cancel, and on release the sideways distance
 * chooses between onSwipeLeft and hideDelete. mShownDelete holds the single delete view shown at a
 * time. A down outside it hides it, and mSwallow consumes the rest of that gesture.
 */
package com.beldatro.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.beldatro.tv.R;

/**
 * Swipe-to-delete ListView. A right-to-left swipe on a row that OnDeleteListioner.isCandelete
 * allows shows the row's delete_action view, whose click (in the adapter) calls onDelete; a row
 * without one calls onDelete itself. A tap elsewhere or a swipe back hides it again (onBack).
 * Positions given to the listener are adapter positions.
 */
public class DelSlideListView extends ListView {

	private OnDeleteListioner mDeleteListener;
	private ListViewonSingleTapUpListenner mSingleTapUpListener;
	/** The delete view shown by the last swipe, or null. */
	private View mShownDelete;
	private float mDownX, mDownY;
	private int mDownPosition;
	private boolean mSwiping, mMoved, mSwallow;
	private int mTouchSlop, mSwipeDistance;

	public DelSlideListView(Context context) {
		this(context, null);
	}

	public DelSlideListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A swipe must cover 40 dp sideways, for example 60 px at density 1.5.
		mSwipeDistance = (int) (40 * context.getResources().getDisplayMetrics().density);
	}

	public void setDeleteListioner(OnDeleteListioner listener) {
		mDeleteListener = listener;
	}

	public void setSingleTapUpListenner(ListViewonSingleTapUpListenner listener) {
		mSingleTapUpListener = listener;
	}

	/** Resets the swiped row after its item was deleted. */
	public void deleteItem() {
		// Unlike hideDelete, this does not call onBack.
		if (mShownDelete != null) {
			mShownDelete.setVisibility(View.GONE);
			mShownDelete = null;
		}
	}

	private void hideDelete() {
		if (mShownDelete != null) {
			mShownDelete.setVisibility(View.GONE);
			mShownDelete = null;
			if (mDeleteListener != null) {
				mDeleteListener.onBack();
			}
		}
	}

	private boolean isOnShownDelete(MotionEvent ev) {
		if (mShownDelete == null || !mShownDelete.isShown()) {
			return false;
		}
		int[] del = new int[2];
		int[] me = new int[2];
		mShownDelete.getLocationOnScreen(del);
		getLocationOnScreen(me);
		// The event is in list coordinates, so adding the list's screen origin puts it in the same
		// space as the delete view's screen location.
		float x = ev.getX() + me[0];
		float y = ev.getY() + me[1];
		return x >= del[0] && x < del[0] + mShownDelete.getWidth() && y >= del[1] && y < del[1] + mShownDelete.getHeight();
	}

	private void onSwipeLeft(int listPosition) {
		// Adapter positions exclude headers: with one header, list position 3 is adapter position
		// 2. Header rows, footer rows and INVALID_POSITION are ignored.
		int position = listPosition - getHeaderViewsCount();
		if (listPosition == INVALID_POSITION || position < 0 || getAdapter() == null
				|| listPosition >= getAdapter().getCount() - getFooterViewsCount()) {
			return;
		}
		if (mDeleteListener == null || !mDeleteListener.isCandelete(position)) {
			return;
		}
		// The child index is relative to the first visible row. If the row is not on screen, row
		// is null and onDelete is called directly.
		View row = getChildAt(listPosition - getFirstVisiblePosition());
		View delete = row == null ? null : row.findViewById(R.id.delete_action);
		if (delete != null) {
			delete.setVisibility(View.VISIBLE);
			mShownDelete = delete;
		} else {
			mDeleteListener.onDelete(position);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// The row under the down point is recorded, so the swipe acts on the row where it
			// began even if the finger drifts.
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			mSwiping = false;
			mMoved = false;
			mSwallow = false;
			if (mShownDelete != null && !isOnShownDelete(ev)) {
				// a tap away from the shown delete action only hides it
				hideDelete();
				mSwallow = true;
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			if (mSwallow) {
				return true;
			}
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// A move becomes a swipe only once it passes the slop horizontally and is more
			// horizontal than vertical.
			if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
				mSwiping = true;
				// A copy of the event sent as ACTION_CANCEL ends the list's press and scroll
				// handling; the swipe's later events are consumed before they reach it.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
			}
			if (mSwiping) {
				return true;
			}
			// A vertical move past the slop marks the gesture as a scroll, so its up is not
			// reported as a single tap.
			if (Math.abs(dy) > mTouchSlop) {
				mMoved = true;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
			if (mSwallow) {
				mSwallow = false;
				return true;
			}
			if (mSwiping) {
				mSwiping = false;
				float dx = ev.getX() - mDownX;
				// A leftward swipe (negative dx) of at least mSwipeDistance reveals the delete
				// view, and an equal rightward one hides it. A shorter swipe does nothing but is
				// still consumed.
				if (dx <= -mSwipeDistance) {
					onSwipeLeft(mDownPosition);
				} else if (dx >= mSwipeDistance) {
					hideDelete();
				}
				return true;
			}
			// The single-tap listener runs in addition to the list's own handling, because the up
			// still reaches super below.
			if (!mMoved && mSingleTapUpListener != null) {
				mSingleTapUpListener.onSingleTapUp();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mSwiping = false;
			mSwallow = false;
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
