/*
 * Lets the user compose a headline post from a title, body text and an optional picture, and
 * submit it to the addTActivity web method. On creation it asks getUserProductNum for the user's
 * remaining topNum quota and shows it, and the submit button checks that quota before posting. A
 * picture comes from the camera SDK picker (request 200), is cropped to 400x300 (request 3), and
 * is then decoded and kept as a Base64 string in imgStr, which onSubmit sends as picUrl. A
 * successful post returns RESULT_OK to the caller and closes the screen.
 */
package com.beldatro.tv.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.muzhi.camerasdk.model.CameraSdkParameterInfo;
import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PhotoPopupWindow;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.InfoDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class HeadlineAddActivity extends BaseActivity implements View.OnClickListener {

	public TextView lblTitle;
	public TextView lblCount;
	public LinearLayout layImgAdd;
	public ImageView imgAdd;
	private EditText txtContents;
	private EditText txtTitle;
	private Button btnSubmit;

	/**
	 * Request code for the title editor. It must stay distinct from the codes 1, 2, 3 and 200 that
	 * onActivityResult also routes on.
	 */
	public final int EDIT_NAME = 10001;

	private PhotoPopupWindow mPhotoPopup;

	private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
	/**
	 * Stays empty until a cropped picture arrives, so a post without a picture sends an empty
	 * picUrl.
	 */
	private String imgStr = "";
	/**
	 * Empty until the quota response has been parsed; onClick compares it against "0".
	 */
	private String topNum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_headline_add);
		initView();
		loadCountData();
	}

	// 初始化控件资源
	private void initView() {

		final TextView back = (TextView) findViewById(R.id.btnBack);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView name = (TextView) findViewById(R.id.lblCaption);
		name.setText("头条发布");

		lblTitle = (TextView) findViewById(R.id.lblTitle);
		txtContents = (EditText) findViewById(R.id.txtContents);
		txtTitle = (EditText) findViewById(R.id.txtTitle);
		layImgAdd = (LinearLayout) findViewById(R.id.layImgAdd);
		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);
		imgAdd = (ImageView) findViewById(R.id.imgAdd);

		// These picker options are serialized into the request in onHeadClick and read back from
		// the result in case 200, where only the first returned path is used.
		mCameraSdkParameterInfo.setSingle_mode(true);
		mCameraSdkParameterInfo.setShow_camera(true);
		mCameraSdkParameterInfo.setMax_image(9);
		mCameraSdkParameterInfo.setCroper_image(false);
		mCameraSdkParameterInfo.setFilter_image(false);
	}

	// 头像点击
	public void onHeadClick(View v) {
		Intent in = new Intent();
		// The picker is addressed by a class name string, so a renamed SDK activity fails only at
		// runtime when this is started.
		in.setClassName(HeadlineAddActivity.this, "com.muzhi.camerasdk.PhotoPickActivity");
		Bundle b = new Bundle();
		b.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
		in.putExtras(b);
		startActivityForResult(in, 200);
	}

	// 活动主题
	public void onTitleClick(View v) {
		Intent intent = new Intent(this, CommonInputActivity.class);

		intent.putExtra("title", "活动主题");
		// The placeholder prompt shown in lblTitle counts as no title, so the editor opens blank
		// instead of prefilled with the prompt.
		intent.putExtra("content",
				lblTitle.getText().toString().equals("请输入活动主题") ? "" : lblTitle.getText().toString());

		startActivityForResult(intent, EDIT_NAME);
	}

	// 获取剩余数量
	private void loadCountData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));

		BaseHandler handler = new BaseHandler(HeadlineAddActivity.this,
				App.WsMethod.getUserProductNum, params);
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

			@Override
			public void onPushDataEvent(List<JSONObject> json) {
				JSONObject object;
				try {
					// The first response element holds a "data" field that is itself a JSON
					// string, so it is parsed a second time to reach topNum; a parse error only
					// shows a toast and leaves topNum as it was.
					object = new JSONObject(json.get(0).getString("data"));
					topNum = StringUtil.getString(object.getString("topNum"));
					TextView lblCount = (TextView) findViewById(R.id.lblCount);
					lblCount.setText(topNum);
				} catch (JSONException e) {

					UIHelper.shoToastMessage(HeadlineAddActivity.this, e.getMessage());
				}
			}
		});
		handler.Start();
	}

	// 保存提交
	private void onSubmit() {

		String title = lblTitle.getText().toString();
		String contents = txtContents.getText().toString();
		// The title is read from the label filled by the input screen, not from txtTitle, and the
		// placeholder prompt is rejected like an empty string.
		if (title.equals("") || title.equals("请输入活动主题")) {
			UIHelper.shoToastMessage(getApplicationContext(), "请输入标题！");
		} else if (contents.equals("")) {
			UIHelper.shoToastMessage(getApplicationContext(), "请输入内容！");
		} else {
			// 提交数据
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(
					getApplicationContext()).getUserId()));
			params.add(new BasicNameValuePair("title", title));
			params.add(new BasicNameValuePair("contents", contents));
			params.add(new BasicNameValuePair("picUrl", imgStr));

			BaseHandler handler = new BaseHandler(HeadlineAddActivity.this,
					App.WsMethod.addTActivity, params);
			handler.showNoneMessage = true;
			handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

				@Override
				public void onPushDataEvent(List<JSONObject> json) {
					// Runs once the handler delivers the response; RESULT_OK tells the caller that
					// a post was added.
					UIHelper.shoToastMessage(getApplicationContext(), "保存成功！");
					Intent intent = new Intent();
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			handler.Start();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Requests 1 (gallery), 2 (camera) and 200 (SDK picker) all feed into the same 400x300
		// crop under request 3, and only request 3 reaches updateHeadPic.
		switch (requestCode) {
			case EDIT_NAME:
				if (resultCode == RESULT_OK) {
					lblTitle.setText(data.getStringExtra("data"));
				}
				break;
			case 2:// 调用照相机返回
				if (resultCode == RESULT_OK) {
					if (mPhotoPopup.ImageUri != null) {
						UtilHelper.cropImageUri(HeadlineAddActivity.this, mPhotoPopup.ImageUri, 400, 300,
								3);
					}
				} else {
					// On a cancelled camera capture, the file behind the prepared Uri is deleted
					// and the Uri is cleared so that a stale capture is not reused.
					if (mPhotoPopup.ImageUri != null) {
						String newPath = UtilHelper.getPath(HeadlineAddActivity.this,
								mPhotoPopup.ImageUri);
						File imagePath = new File(newPath);
						if (imagePath.exists()) {
							imagePath.delete();
						}
						mPhotoPopup.ImageUri = null;
					}
				}
				break;
			case 1:// 直接从相册中获取
				if (resultCode == RESULT_OK) {
					UtilHelper.cropImageUri(this, data.getData(), 400, 300,
							3);
				}
				break;
			case 3:// 裁剪之后回来
				if (resultCode == RESULT_OK) {
					updateHeadPic(data);
				}
				break;
			case 200:
				// Unlike the other cases, this checks only for data and not resultCode. The
				// returned parameter object replaces the field, so its state carries over into the
				// next pick.
				if (data != null) {
					Bundle extras = data.getExtras();
					mCameraSdkParameterInfo = (CameraSdkParameterInfo) extras
							.getSerializable("extra_camerasdk_parameter");
					ArrayList<String> imagePaths = mCameraSdkParameterInfo.getImage_list();
					if (imagePaths.size() > 0) {
						UtilHelper.cropImageUri(this,
								Uri.parse("file://" + imagePaths.get(0)), 400,
								300, 3);
					}
				}
				break;
		}
	}

	private void updateHeadPic(Intent data) {

		Bitmap bit = null;
		if (data != null) {
			try {
				// If decoding throws FileNotFoundException, bit stays null and the lines below
				// still run with it.
				bit = UtilHelper.decodeBitmap(this, data.getData());
			} catch (FileNotFoundException e) {

				e.printStackTrace();
			}
			layImgAdd.setBackgroundColor(Color.parseColor("#F6F6F6"));
			imgAdd.setImageBitmap(bit);
			imgAdd.setVisibility(View.VISIBLE);

			// 图片转为Base64，随提交一起上传
			imgStr = UtilHelper.getImageBase64(bit);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.btnSubmit:

				// Only the exact string "0" blocks posting. An empty topNum, before the quota
				// loads or after a parse failure, goes straight to onSubmit.
				if (topNum.equals("0")) {

					final InfoDialog dialog = new InfoDialog(HeadlineAddActivity.this, "提示",
							"您的头条发布剩余数量不足，不能发布。");

					dialog.setConfirmButtonText("立即充值");
					dialog.setCancelButtonClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					dialog.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The confirm button opens the purchase list while this screen stays
							// open underneath it.
							Intent intent = new Intent(HeadlineAddActivity.this, MeBuyListActivity.class);
							startActivity(intent);
							dialog.dismiss();
						}
					});
					dialog.show();
				} else {
					onSubmit();
				}

				break;
		}
	}

}
