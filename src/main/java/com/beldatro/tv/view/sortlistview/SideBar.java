/*
 * Draws the 27 index letters in equal slots down its height and turns a touch's y into a slot.
 * Each time the touched slot changes, it tells the listener and shows the letter in the optional
 * TextView. On release or cancel it clears the highlight and hides that TextView.
 */
package com.beldatro.tv.view.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 列表右侧的字母索引条（A–Z 和 #），触摸时回调所选字母并在 TextView 中显示
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 显示当前字母的浮层 */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		// Integer slot height, e.g. 540 px / 27 = 20; each baseline sits at its slot's bottom, so
		// 'A' is drawn at y 20 and '#' at y 540.
		int singleHeight = height / LETTERS.length;
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.parseColor("#666666"));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setAntiAlias(true);
			paint.setTextSize(12 * density);
			float xPos = width / 2 - paint.measureText(LETTERS[i]) / 2;
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], xPos, yPos, paint);
			paint.reset();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		// Gets the slot from y: y 100 of a 540 px bar gives 100 / 540 * 27 = 5, i.e. "F"; the cast
		// truncates toward zero, so a touch just above the top still gives 0.
		final int c = (int) (y / getHeight() * LETTERS.length);

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else {
			setBackgroundColor(Color.parseColor("#22000000"));
			// Fires only when the slot changes and lies within 0–26, so moving within one letter
			// does not repeat the callback; choose going back to -1 on release lets the same
			// letter fire on the next touch.
			if (oldChoose != c && c >= 0 && c < LETTERS.length) {
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
				}
				if (mTextDialog != null) {
					mTextDialog.setText(LETTERS[c]);
					mTextDialog.setVisibility(View.VISIBLE);
				}
				choose = c;
				invalidate();
			}
		}
		// Consuming every event, ACTION_DOWN included, keeps the following moves coming to this
		// view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}
}
