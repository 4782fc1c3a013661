/*
 * A form for posting a question with a title, a body and up to MAX_PHOTO photos. The photos list
 * is shared with PhotoSelectAdapter and PhotosPopupWindow. Tapping a filled grid cell opens the
 * preview, and tapping the cell past the photos opens the popup to add one. Results return through
 * onActivityResult: code 10010 replaces the list with the returned photos, and code 10020 adds the
 * popup's imgUrl if there is room. Submitting Base64-encodes each photo into picUrl, posts to
 * addTAsk, and finishes with RESULT_OK.
 */
package com.beldatro.tv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PreferencesManager;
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
 * 提问
 */
@SuppressLint("HandlerLeak")
public class AskAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created lazily on the first add tap and then reused; the 10020 result reads its imgUrl, so
	 * it must exist by then.
	 */
	private PhotosPopupWindow mPhotosPopup;

	private PhotoSelectAdapter photoSelectAdapter;

	private EditText txtContents, txtTitle;

	private Button btnSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_add);
		initView();
	}

	private void initView() {
		TextView back = (TextView) findViewById(R.id.btnBack);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView lblCaption = (TextView) findViewById(R.id.lblCaption);
		lblCaption.setText("提问");
		txtContents = (EditText) findViewById(R.id.txtContents);
		txtTitle = (EditText) findViewById(R.id.txtTitle);

		btnSubmit = (Button) findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(this);

		final NoScrollGridView gridView = (NoScrollGridView) findViewById(R.id.gridView);
		// Field initializers run at construction, before onCreate, so photos and MAX_PHOTO are
		// already set even though they are declared below. The adapter holds this same list, so
		// changing photos and calling notifyDataSetChanged refreshes the grid.
		photoSelectAdapter = new PhotoSelectAdapter(this, photos, MAX_PHOTO);
		// A transparent selector removes the pressed highlight from grid cells.
		gridView.setSelector(new ColorDrawable(0x0));
		gridView.setAdapter(photoSelectAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Hides the keyboard before the preview or the popup covers the form.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtContents.getWindowToken(), 0);
				// With 2 photos, positions 0 and 1 open the preview, and position 2, the extra
				// cell, opens the popup.
				if (position + 1 <= photos.size()) {
					priviewPhoto();
				} else {
					if (mPhotosPopup == null)
						mPhotosPopup = new PhotosPopupWindow(AskAddActivity.this, gridView, photos, MAX_PHOTO);
					mPhotosPopup.showPopupWindow();
				}
			}
		});
	}

	private List<PhotoModel> photos = new ArrayList<PhotoModel>();
	/**
	 * The same limit is passed to the adapter and the popup, and is checked again for the 10020
	 * result.
	 */
	private final int MAX_PHOTO = 4;

	protected void priviewPhoto() {
		Bundle bundle = new Bundle();
		// The cast holds because photos is an ArrayList, which is Serializable.
		bundle.putSerializable("photos", (Serializable) photos);
		// The preview receives the whole list, not the tapped position.
		CommonUtils.launchActivity(this, PhotoPreviewActivity.class, bundle);
	}

	private void onSubmit() {
		String title = txtTitle.getText().toString();
		String contents = txtContents.getText().toString();
		
		// Only an exactly empty string is rejected; text made only of spaces passes.
		if(title.equals("")){
			UIHelper.shoToastMessage(this.getApplicationContext(), "请输入标题！");
			return;
		}
		
		if(contents.equals("")){
			UIHelper.shoToastMessage(this.getApplicationContext(), "请输入内容！");
			return;
		}
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(this.getApplicationContext()).getUserId()));
		params.add(new BasicNameValuePair("type", "1"));
		params.add(new BasicNameValuePair("title", title));
		params.add(new BasicNameValuePair("contents", contents));

 	 	StringBuffer carImgs = new StringBuffer();
 		for (PhotoModel photo : photos) {
 			// Each photo is loaded through getBitmapFromFile with 300, 300, Base64-encoded and
 			// followed by a semicolon, so two photos give "A;B;" before the trailing separator is
 			// trimmed below.
 			carImgs.append(UtilHelper.getImageBase64(UtilHelper.getBitmapFromFile(photo.getOriginalPath(), 300, 300)) + ";");
 		}
 		
        // drop the trailing separator
        if(carImgs.length() > 0){
        	carImgs.deleteCharAt(carImgs.length() - 1);
        }
		// With no photos, picUrl is sent as an empty string.
		params.add(new BasicNameValuePair("picUrl", carImgs.toString()));
 
		BaseHandler handler=new BaseHandler(this, App.WsMethod.addTAsk, params);
		handler.showNoneMessage = true;
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				UIHelper.shoToastMessage(getApplicationContext(), "保存成功！");
				Intent intent = new Intent();   
				// RESULT_OK makes AskActivity reload its list from page 1.
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		handler.Start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10010:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				@SuppressWarnings("unchecked")
				List<PhotoModel> photosBack = (List<PhotoModel>) bundle.getSerializable("photos");
				// A null or empty result leaves the current selection as it was.
				if (photosBack != null && !photosBack.isEmpty()) {
					photos.clear();
					photos.addAll(photosBack);
					photoSelectAdapter.notifyDataSetChanged();
				}
			}
			break;
		case 10020:
			if (resultCode == RESULT_OK) {
				PhotoModel photoModel = new PhotoModel(mPhotosPopup.imgUrl);
				// With 4 photos already chosen, the new one is marked unchecked, is not added, and
				// a toast reports the limit.
				if (photos.size() >= MAX_PHOTO) {
					Toast.makeText(this, String.format(getString(R.string.max_img_limit_reached), MAX_PHOTO), Toast.LENGTH_SHORT).show();
					photoModel.setChecked(false);
				} else {
					// Duplicates are skipped, as judged by PhotoModel's equals.
					if (!photos.contains(photoModel)) {
						photos.add(photoModel);
					}
				}
				photoSelectAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSubmit:
			onSubmit();
			break;
		}
	}

}
