/*
 * Builds a dialog from an inflated layout, pins its window to the bottom at full width and shows
 * it at once. The dialog is returned so the caller can close it. The delete button reports 0 and
 * dismisses. The cancel button reports 1 and cancels, which also fires cancelListener, as a touch
 * outside does.
 */
package com.beldatro.tv.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.beldatro.tv.R;

/** A bottom sheet that asks to confirm a delete: 删除 gives onClick(0), 取消 onClick(1) and a cancel. */
public class DelActionSheet {

	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}

	/**
	 * The constructor is private, so instances cannot be created; everything goes through the
	 * static showSheet.
	 */
	private DelActionSheet() {
	}

	public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
			DialogInterface.OnCancelListener cancelListener) {
		final Dialog dlg = new Dialog(context, R.style.dialogStyle);
		View layout = View.inflate(context, R.layout.actionsheet, null);
		layout.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(0);
				dlg.dismiss();
			}
		});
		layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionSheetSelected.onClick(1);
				dlg.cancel();
			}
		});
		dlg.setContentView(layout);
		Window window = dlg.getWindow();
		// Width and gravity are set on the window's attributes after setContentView, so the sheet
		// spans the bottom of the screen.
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
		dlg.setCanceledOnTouchOutside(true);
		if (cancelListener != null) {
			dlg.setOnCancelListener(cancelListener);
		}
		dlg.show();
		return dlg;
	}
}
