/*
 * Horizontal scroll view that reports its scroll state to one listener. A touch move reports
 * TOUCH_SCROLL. After the finger lifts, a runnable polls the scroll offset every scrollDealy
 * milliseconds, reporting FLING while the offset changes and IDLE once it holds still. The polling
 * runs on the Handler given through setHandler, which must be set before touch events arrive;
 * currentX and scrollType are shared by the touch handler and the runnable.
 */
package com.beldatro.tv.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

public class ColumnHorizontalScrollView extends HorizontalScrollView {
	private Handler mHandler;
	private ImageView leftImage,rightImage;
	private View ll_more,ll_content,rl_column;
	private ScrollViewListener scrollViewListener;
	public enum ScrollType{
		IDLE,TOUCH_SCROLL,FLING
	}
	
	public interface ScrollViewListener{
		void onScrollChanged(ScrollType scrollType,int l);
	}
	
	private Activity activity;
	private int mScreenWitdh = 0;
	public ColumnHorizontalScrollView(Context context) {
		super(context);
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}
	

	/**
	 * Last polled scroll offset. It starts at a sentinel far from normal offsets, so the first
	 * poll after release reports FLING and records the real position.
	 */
	private int currentX = -9999999;
	//停止滚动为IDLE,触摸滑动为TOUCH_SCROLL,滑翔滑动为FLING
	private ScrollType scrollType = ScrollType.IDLE;
	private int scrollDealy = 50;
	/**
	 * Trace: release at offset 300 reports FLING with the sentinel and sets currentX to 300; a
	 * poll at 340 reports FLING with 300 and sets currentX to 340; a poll still at 340 reports
	 * IDLE with 340 and stops. Listeners get the previous poll's value, not getScrollX().
	 */
	private Runnable scrollRunnable = new Runnable() {
		
		@Override
		public void run() {
			//判断滚动停止
			if (getScrollX() == currentX) { 
				
				scrollType = ScrollType.IDLE;
				if (scrollViewListener!=null) {
					scrollViewListener.onScrollChanged(scrollType, currentX);
				}
				
				mHandler.removeCallbacks(this);
				return;
			}
			//手指离开屏幕
			scrollType = ScrollType.FLING;
			if (scrollViewListener!=null) {
				scrollViewListener.onScrollChanged(scrollType, currentX);
			}
			
			
			currentX = getScrollX();
			mHandler.postDelayed(this, scrollDealy);
		}
	};

	/**
	 * Lift or cancel starts polling, and each move drops any pending poll. Returning super's
	 * result keeps the default scrolling.
	 */
	public boolean onTouchEvent(android.view.MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mHandler.post(scrollRunnable);
			 break;
		case MotionEvent.ACTION_MOVE:
			//触摸滑动
			scrollType = ScrollType.TOUCH_SCROLL;
			if (scrollViewListener!=null) {
				scrollViewListener.onScrollChanged(scrollType, currentX); 
			}
			mHandler.removeCallbacks(scrollRunnable);
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	};

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	
	public void setOnScrollStateChangedListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}
	
}
