/*
 * Shows a received push message in a dialog layout, with a fixed title and the text of the
 * "content" extra. Cancel just closes it. Confirm calls onConfirmClick, which may open
 * MessageActivity depending on orderType, and then closes.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.tool.StringUtil;

public class JpushMessageActivity extends BaseActivity {

	private TextView lblTitle1;
	private TextView lblContent;

	private Button cancel_btn;
	private Button confirm_btn;

	private String orderNo;
	private String orderType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog);
		initView();
	}

	private void initView() {

		lblTitle1 = (TextView) findViewById(R.id.lblTitle1);
		lblContent = (TextView) findViewById(R.id.lblContent);
		cancel_btn = (Button) findViewById(R.id.cancel_btn);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);

		// 设置弹出
		Intent intent = getIntent();
		orderNo = intent.getStringExtra("orderNo");
		orderType = intent.getStringExtra("orderType");
		lblTitle1.setText("新消息");
		lblContent.setText(intent.getStringExtra("content"));
		confirm_btn.setText("确定");

		confirm_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onConfirmClick();
				finish();
			}
		});

		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Opens MessageActivity only when StringUtil.checkNullOrSpace returns true for orderType, and
	 * finishes the activity in either case.
	 */
	protected void onConfirmClick() {
		// String.valueOf logs a missing orderType as the text "null".
		Log.d("customer", String.valueOf(orderType));
		if (StringUtil.checkNullOrSpace(orderType)) {
			startActivity(new Intent(this, MessageActivity.class));
		}
		finish();
	}
}
