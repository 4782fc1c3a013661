/*
 * Dialog that shows a list of ItemEntity rows through ItemAdapter, with an optional title, and
 * forwards row clicks to a listener set by the caller. All setup happens in onCreate: it inflates
 * layoutRes, binds the adapter, sets the title and sizes the window to 80% of the screen width.
 * Only the constructors that take a title and a list fill those fields; the others leave list null
 * and title empty.
 */
package com.beldatro.tv.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.adapter.ItemAdapter;
import com.beldatro.tv.entity.ItemEntity;

import java.util.List;

public class ListSelectDialog extends Dialog implements android.view.View.OnClickListener {
	Context context;
	private String title = "";
	private Button cancelBtn;
	private Button confirmBtn;
	private List<ItemEntity> list;
	int layoutRes;
	private AdapterView.OnItemClickListener itemClickListener;

	public ListSelectDialog(Context context) {
		super(context);
		this.context = context;
		this.layoutRes = R.layout.layout_list;
	}


	public ListSelectDialog(Context context, int resLayout) {
		super(context);
		this.context = context;
		layoutRes = resLayout;
	}


	public ListSelectDialog(Context context, int theme, int resLayout) {
		super(context, theme);
		this.context = context;
		layoutRes = resLayout;
	}

	public ListSelectDialog(Context context, String title, List<ItemEntity> list) {
		super(context, R.style.dialogStyle);
		this.context = context;
		this.layoutRes = R.layout.layout_list;
		this.title = title;
		this.list = list;
	}

	public ListSelectDialog(Context context, String title, List<ItemEntity> list, int resLayout) {
		super(context, R.style.dialogStyle);
		this.context = context;
		this.layoutRes = resLayout;
		this.title = title;
		this.list = list;
	}
 
	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}

	/**
	 * The layout must contain lstItem, and textViewTitle when a title is set. The context must be
	 * an Activity, because it is cast for both the adapter and the window manager.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 指定布局
		this.setContentView(layoutRes);

		ListView listView = (ListView) findViewById(R.id.lstItem);
		// 设置适配器
		ItemAdapter adapterItem = new ItemAdapter((Activity) context, list, listView);
		listView.setAdapter(adapterItem);

		// Forwards the click without a null check, so setItemClickListener must be called before
		// the first row click.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				itemClickListener.onItemClick(parent, view, position, id);
			}
		});

		// An empty title keeps whatever text the layout already defines.
		if (!title.equals("")) {
			TextView lblTitle = (TextView) findViewById(R.id.textViewTitle);
			lblTitle.setText(title);
		}

		Window dialogWindow = getWindow();
		WindowManager m = ((Activity) context).getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// For example, a display 1080 pixels wide gives a dialog 864 pixels wide; the cast
		// truncates any fraction.
		p.width = (int) (d.getWidth() * 0.8); // 宽度为屏幕x0.8
		dialogWindow.setAttributes(p);

		// 更新数据
		adapterItem.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}
}
