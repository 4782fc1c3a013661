package com.beldatro.tv.view;

import android.content.Context;

/**
 * The InfoDialog API over a fixed-text layout (the group task result dialogs
 * layout_group_task_ask and layout_group_task_ask2).
 */
public class InfoDialog2 extends InfoDialog {

	public InfoDialog2(Context context, int themeRes, int layoutRes) {
		super(context, themeRes, layoutRes);
	}
}
