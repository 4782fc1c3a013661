/*
 * Lets the user write a text post, attach photos and send it to the addTNotes web method as type
 * "2". The photos list is shared state. The grid adapter draws it, the popup and the preview
 * screen receive it, and onActivityResult replaces it or adds to it. Each change must be followed
 * by notifyDataSetChanged. onCreate inflates the layout before initTitle and initView, because
 * both look views up by id. checkAndSubmit reads the text and photos only when Submit is tapped.
 */
package com.beldatro.tv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.photo.NoScrollGridView;
import com.beldatro.tv.view.photospicker.photoselector.model.PhotoModel;
import com.beldatro.tv.view.photospicker.photoselector.ui.PhotoPreviewActivity;
import com.beldatro.tv.view.photospicker.photoselector.ui.PhotoSelectAdapter;
import com.beldatro.tv.view.photospicker.photoselector.ui.PhotosPopupWindow;
import com.beldatro.tv.view.photospicker.photoselector.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 消息发布2：上传照片
 * 
 */
@SuppressLint("HandlerLeak")
public class NoticeAdd2Activity extends BaseActivity {
	EditText content;
	/**
	 * Shows "count/200" through MyTextWatcher; the count is displayed but not capped by this
	 * class.
	 */
	TextView num;

	AdView adView;
	/**
	 * Copied from the "mode" extra and sent unchanged as the "mode" parameter; stays "" when the
	 * extra is absent.
	 */
	public String mode = "";	
	public Button btnSubmit;	

	/**
	 * Created on the first tap of the add cell and reused afterwards; onActivityResult case 10020
	 * reads its imgUrl, so that case relies on the popup already existing.
	 */
	private PhotosPopupWindow mPhotosPopup;
	/** 选中的照片 **/
	private List<PhotoModel> photos = new ArrayList<PhotoModel>();
	/** 专用于显示广告的视图容器(必选) **/
	private RelativeLayout rayAds;
	/**
	 * 最大的图片数量
	 */
	private final int MAX_PHOTO = 9;
	/**
	 * Built over the same photos instance, so edits to photos reach the grid once
	 * notifyDataSetChanged is called.
	 */
	private PhotoSelectAdapter photoSelectAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_add2);
		initTitle();
		initView();
	}

	private void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if(bundle.containsKey("mode")){
				mode = getIntent().getStringExtra("mode");
			}			
		}

		content = (EditText) findViewById(R.id.txtContent);
		num = (TextView) findViewById(R.id.lblNum);
		content.addTextChangedListener(textWatcher);

		NoScrollGridView gridView = (NoScrollGridView) findViewById(R.id.gridView);

		// The click handler treats any position at or past photos.size() as the add cell.
		photoSelectAdapter = new PhotoSelectAdapter(this, photos, MAX_PHOTO);
		
		//屏蔽gridview点击闪动
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(photoSelectAdapter);
	
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position + 1 <= size means position < size. With 3 photos, positions 0 to 2 open
				// the preview and position 3 opens the picker popup; the preview always gets the
				// whole list, not just the tapped photo.
				if (position + 1 <= photos.size()) {
					priviewPhoto();
				} else {
					if (mPhotosPopup == null) {
						mPhotosPopup = new PhotosPopupWindow(NoticeAdd2Activity.this, gridView, photos, MAX_PHOTO);
					}
					mPhotosPopup.showPopupWindow();
				}
			}
		});
		
		// 判断有没有值是从预览界面返回的
		if (getIntent().getExtras() != null) {
			// Only a non-empty list replaces the selection, so an absent or empty "photos" extra
			// leaves it as it was.
			List<PhotoModel> photosBack = (List<PhotoModel>) getIntent().getExtras().getSerializable("photos");
			// 如果不为空，把预览界面返回的值赋给选中图片集合
			if (photosBack != null && !photosBack.isEmpty()) {
				photos.clear();
				photos.addAll(photosBack);
				photoSelectAdapter.notifyDataSetChanged();
			}
		}		
		
		rayAds = (RelativeLayout) findViewById(R.id.rayAds);	
		// 创建AdView广告条实例
		String adPlaceId = App.adPlaceId;
		// The banner uses the app-wide placement id from App.
		adView = new AdView(this, adPlaceId);
		
		// 注册广告条消息回调，非必须
		adView.setListener(new AdViewListener() {
			// Every callback except onAdClick only logs with an empty tag; none of them changes
			// screen state.
			@Override
			public void onAdSwitch() {
				Log.w("", "onAdSwitch");
			}

			@Override
			public void onAdShow(JSONObject info) {
				Log.w("", "onAdShow " + info.toString());
			}

			@Override
			public void onAdReady(AdView readyView) {
				Log.w("", "onAdReady " + readyView);
			}

			@Override
			public void onAdFailed(String reason) {
				Log.w("", "onAdFailed " + reason);
			}

			@Override
			public void onAdClick(JSONObject info) {
			}

			@Override
			public void onAdClose(JSONObject info) {
				Log.w("", "onAdClose");
			}
		});

		// The banner fills its container and is centred vertically.
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		rllp.addRule(RelativeLayout.CENTER_VERTICAL);
		rayAds.addView(adView, rllp);
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
		// Relies on initView having created adView during onCreate.
		adView.destroy();
	}
	
	/**
	 * 预览图片
	 */
	protected void priviewPhoto() {
		Bundle bundle = new Bundle();
		// The current selection is passed as one serialized list under the same "photos" key that
		// initView reads back.
		bundle.putSerializable("photos", (Serializable) photos);
		CommonUtils.launchActivity(this, PhotoPreviewActivity.class, bundle);
	}

	private void initTitle() {
		TextView back = (TextView) findViewById(R.id.btnBack);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView lblCaption = (TextView) findViewById(R.id.lblCaption);
		lblCaption.setText("发布");
		
		btnSubmit =(Button)findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAndSubmit();
			}
		});
	}

	protected void checkAndSubmit() {		
		// Disabled before anything else so that repeated taps do not start a second upload; it is
		// re-enabled when the content is rejected as empty or the submission does not succeed.
		btnSubmit.setEnabled(false);
		// 验证
		String contentText = content.getText().toString();
		
		if (StringUtil.checkNullOrSpace(contentText))
		{
			UIHelper.shoToastMessage(this, "发布内容不能为空");
			btnSubmit.setEnabled(true);
			return;
		}
		
		// 传递参数
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The user id comes from stored preferences, not from this screen.
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()));
		params.add(new BasicNameValuePair("contents", contentText));
		// This screen always sends type "2"; the video screen sends "3".
		params.add(new BasicNameValuePair("type","2"));
		params.add(new BasicNameValuePair("mode", mode));

		//上传图片base64连接
		StringBuffer carImgs = new StringBuffer();
		// Each photo is decoded bounded by 600x600, Base64-encoded and followed by ";". Three
		// photos give "A;B;C;", and the trailing separator is then removed to give "A;B;C". With
		// no photos the string stays empty and no deletion happens.
		for (PhotoModel photo : photos) {
			// Decoding and encoding run here in the click handler before the request starts, so
			// the cost grows with the number of photos.
			carImgs.append(UtilHelper.getImageBase64(UtilHelper.getBitmapFromFile(photo.getOriginalPath(), 600, 600)) + ";");
		}
		if (carImgs.length() > 0)
			carImgs.deleteCharAt(carImgs.length() - 1);

		params.add(new BasicNameValuePair("picUrl", carImgs.toString()));

		BaseHandler handler = new BaseHandler(this, App.WsMethod.addTNotes, params);
		// A failure code also reaches the listener, which shows errMsg and re-enables Submit.
		handler.EmptyPush = true;
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				try {
					// Only errCode "0" counts as success. Any other code shows the server's
					// errMsg. A parse error or an empty list is caught and reported with a toast.
					if (list.get(0).getString("errCode").equals("0")) {						
						UIHelper.shoToastMessage(NoticeAdd2Activity.this, "提交成功！");
						// On success the user's notice list opens and this screen closes.
						Intent intent = new Intent(NoticeAdd2Activity.this, UserNoticeActivity.class);
						startActivity(intent);
						finish();						
					} else {
						btnSubmit.setEnabled(true);
						UIHelper.shoToastMessage(NoticeAdd2Activity.this, list.get(0).getString("errMsg"));
					}

				} catch (Exception e) {
					e.printStackTrace();
					btnSubmit.setEnabled(true);
					UIHelper.shoToastMessage(NoticeAdd2Activity.this, "提交失败");
				}
			}
		});
		handler.Start();
	}

	
	// 当得到选中好照片的时候回调到这里
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10010 is handled as a preview result that replaces the selection; 10020 is handled as a
		// camera shot that is added to it.
		switch (requestCode) {
		// 预览
		case 10010:
			if (resultCode == RESULT_OK) {
				// With RESULT_OK the data intent is assumed to carry extras.
				List<PhotoModel> photosBack = (List<PhotoModel>) data.getExtras().getSerializable("photos");
				if (photosBack != null && !photosBack.isEmpty()) {
					photos.clear();
					photos.addAll(photosBack);
					photoSelectAdapter.notifyDataSetChanged();
				}
			}
			break;
		// 点击相机返回的照片
		case 10020:
			if (resultCode == RESULT_OK) {
				PhotoModel photoModel = new PhotoModel(mPhotosPopup.imgUrl);
				// At the limit the new shot is unchecked and not added. With 9 photos, a tenth is
				// refused with the limit toast.
				if (photos.size() >= MAX_PHOTO) {
					// Duration 0 is Toast.LENGTH_SHORT.
					Toast.makeText(NoticeAdd2Activity.this, String.format(getString(R.string.max_img_limit_reached), MAX_PHOTO), 0)
					.show();
					photoModel.setChecked(false);
				} else {
					// Duplicates are judged by PhotoModel.equals.
					if (!photos.contains(photoModel)) {
						photos.add(photoModel);
					}
				}
				// Runs in both branches so the grid redraws even when the shot was refused.
				photoSelectAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created with the activity, so it exists before initView registers it on the editor.
	 */
	private MyTextWatcher textWatcher = new MyTextWatcher();
	private class MyTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			int countText = content.getText().length();
			// Typing "hello" shows "5/200".
			num.setText(countText + "/200");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}

}
