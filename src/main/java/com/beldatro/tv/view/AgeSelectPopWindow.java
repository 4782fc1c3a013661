/*
 * Sets up a NumberPicker from an inflated layout, starting at 20, and reports the value as a
 * string through an optional listener when the confirm button is pressed. Unlike the photo popup,
 * it does not show itself, so the caller must call one of PopupWindow's show methods.
 */
package com.beldatro.tv.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.beldatro.tv.R;

/** A bottom popup to pick an age (1–100); 确定 passes the age to OnSureClick and closes it. */
public class AgeSelectPopWindow extends PopupWindow {

	public interface OnSureClickListener {
		void OnSureClick(String data);
	}

	private OnSureClickListener mListener;
	private NumberPicker mPicker;

	public AgeSelectPopWindow(Context context) {
		super(context);
		View view = View.inflate(context, R.layout.wheel_age_picker, null);
		mPicker = (NumberPicker) view.findViewById(R.id.picker);
		mPicker.setMinValue(1);
		mPicker.setMaxValue(100);
		mPicker.setValue(20);
		// With wrapping off, scrolling stops at 1 and at 100 instead of cycling from one end to
		// the other.
		mPicker.setWrapSelectorWheel(false);
		view.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, the button only closes the popup.
				if (mListener != null) {
					mListener.OnSureClick(String.valueOf(mPicker.getValue()));
				}
				dismiss();
			}
		});
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A non-null background, together with outside-touchable and focusable, lets a touch
		// outside or the back key dismiss it.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void setOnSureClickListener(OnSureClickListener listener) {
		mListener = listener;
	}
}
