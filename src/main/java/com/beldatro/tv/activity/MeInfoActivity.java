/*
 * Shows the signed-in user's profile and lets each field be edited. onCreate binds the views, sets
 * up the photo-picker parameters and fetches the profile through getTUserByID to fill the labels.
 * Text fields open CommonInputActivity, the city opens CityActivity, and sex and age use a dialog
 * or popup. Each change becomes a single name/value pair that onEditInfo sends to updateUserInfo,
 * and a successful update reloads the whole profile. A new head picture goes from the picker
 * (request 200) to a 400x400 crop (request 3), and updateHeadPic then uploads it.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.muzhi.camerasdk.model.CameraSdkParameterInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.ItemEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PhotoPopupWindow;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.AgeSelectPopWindow;
import com.beldatro.tv.view.ListSelectDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MeInfoActivity extends BaseActivity{

	private ImageView imgHead ; 
	private TextView lblName ; 
	private TextView lblSex ; 
	private TextView lblPhone ; 
	private TextView lblEmail ; 
	private TextView lblCity ; 
	private TextView lblAge ; 
	private TextView lblSignName ; 
	/**
	 * Request codes for the edit screens, matched in onActivityResult. They sit apart from the
	 * literal codes 1, 2, 3 and 200 used there, and any new code must not collide with those.
	 */
	public final int EDIT_NAME = 10001 ; 
	public final int EDIT_SIGN = 10002 ; 
	public final int EDIT_CITY = 10003 ; 
	public final int EDIT_PHONE = 10004 ; 
	public final int EDIT_EMAIL = 10005 ; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_info);
		initTitle();
		initView();
		// Passing true also stores the fetched profile through App.saveOrUpdateUserInfo.
		loadData(true);
	}
	
	private void initView(){
		imgHead = (ImageView) findViewById(R.id.imgHead) ; 
		lblName =(TextView) findViewById(R.id.lblName) ; 
		lblSex = (TextView)findViewById(R.id.lblSex) ; 
		lblPhone = (TextView)findViewById(R.id.lblPhone) ; 
		lblEmail = (TextView)findViewById(R.id.lblEmail) ; 
		lblCity = (TextView)findViewById(R.id.lblCity) ; 
		lblAge = (TextView)findViewById(R.id.lblAge) ; 
		lblSignName = (TextView) findViewById(R.id.lblSignName) ; 
		
		// The picker opens in single-selection mode with a camera entry and with its own crop and
		// filter turned off. Cropping happens afterwards through cropImageUri with request code 3,
		// and onActivityResult only ever takes the first returned path.
		mCameraSdkParameterInfo.setSingle_mode(true);
        mCameraSdkParameterInfo.setShow_camera(true);
        mCameraSdkParameterInfo.setMax_image(9);
        mCameraSdkParameterInfo.setCroper_image(false);
        mCameraSdkParameterInfo.setFilter_image(false);
	}
	
	private void initTitle(){
		TextView title = (TextView) findViewById(R.id.lblCaption) ; 
		title.setText(R.string.me_info_title);
		TextView back =(TextView)findViewById(R.id.btnBack) ; 
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	/**
	 * isUpdate decides whether the fetched JSON is also persisted. Every shown caller passes true.
	 */
	private void loadData(final boolean isUpdate){
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()) );
		BaseHandler handler = new BaseHandler(this,App.WsMethod.getTUserByID, params) ; 
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				try {
					// The first pushed object carries a "data" string that is itself JSON.
					// getString throws if any key is missing, which skips the remaining labels,
					// the picture and the save, and shows the exception message as a toast
					// instead.
					JSONObject json = new JSONObject(list.get(0).getString("data")) ; 
					lblName.setText(StringUtil.getString(json.getString("nickname")));
					lblSex.setText(StringUtil.getString(json.getString("sex")));
					lblPhone.setText(StringUtil.getString(json.getString("viewPhone")));
					lblEmail.setText(StringUtil.getString(json.getString("email")));
					lblCity.setText(StringUtil.getString(json.getString("city")));
					lblAge.setText(StringUtil.getString(json.getString("age")));
					lblSignName.setText(StringUtil.getString(json.getString("signature")));
					ImageLoader.getInstance().displayImage(json.getString("headPortrait"), imgHead);
					// The save runs only after every field was read, so a partly parsed profile is
					// never stored.
					if(isUpdate)App.saveOrUpdateUserInfo(MeInfoActivity.this, json);
				} catch (JSONException e) {
					UIHelper.shoToastMessage(MeInfoActivity.this, e.getMessage());
				}
			}
		}) ; 
		handler.Start() ; 
	}
	
	private PhotoPopupWindow mPhotoPopup ;
	
	/**
	 * Hands the shared parameter object to the picker, and the result comes back under request
	 * code 200.
	 */
	public void onHeadClick(View view){
		Intent intent = new Intent();
        intent.setClassName(this,"com.muzhi.camerasdk.PhotoPickActivity");
        Bundle bundle = new Bundle() ; 
        bundle.putSerializable("extra_camerasdk_parameter", mCameraSdkParameterInfo);
        intent.putExtras(bundle);
        startActivityForResult(intent, 200) ; 
	}
	
	/**
	 * Pre-fills the input screen with the label's current text. The edited value returns in the
	 * "data" extra and is handled under EDIT_NAME.
	 */
	public void onNameClick(View view){
		Intent intent = new Intent(this,CommonInputActivity.class) ; 
		intent.putExtra("title", "昵称" );
		intent.putExtra("content", lblName.getText().toString()) ; 
		startActivityForResult(intent, EDIT_NAME) ; 
	}
	
	public void onEmailClick(View view){
		Intent intent = new Intent(this,CommonInputActivity.class) ; 
		intent.putExtra("title", "邮箱" );
		intent.putExtra("content", lblEmail.getText().toString()) ; 
		startActivityForResult(intent, EDIT_EMAIL) ; 
	}
	
	public void onViewPhoneClick(View view){
		Intent intent = new Intent(this,CommonInputActivity.class) ; 
		intent.putExtra("title", "手机" );
		intent.putExtra("content", lblPhone.getText().toString()) ; 
		startActivityForResult(intent, EDIT_PHONE) ; 
	}
	
	public void onSignClick(View view){
		Intent intent = new Intent(this,CommonInputActivity.class) ; 
		intent.putExtra("title", "签名" );
		intent.putExtra("content", lblSignName.getText().toString()) ; 
		startActivityForResult(intent, EDIT_SIGN) ; 
	}
	
	/**
	 * Sends the three region IDs together in one update, and onEditInfo appends the userID.
	 */
	private void editCity(String provinceID,String cityID,String areaId){
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("provinceID", provinceID) );
		params.add(new BasicNameValuePair("cityID", cityID) );
		params.add(new BasicNameValuePair("areaID", areaId) );
		onEditInfo(params) ; 
	}
	
	public void onHomeClick(View view){
		Intent intent = new Intent(this,CityActivity.class) ; 
		startActivityForResult(intent, EDIT_CITY) ; 
	}
	
	public void onSexClick(View view){
		 // The chosen item's display name is sent as the "sex" value, so the server receives the
		 // same text that the dialog shows.
		 final List<ItemEntity> listItem = new ArrayList<ItemEntity>() ; 
		 ItemEntity item1 = new ItemEntity("男") ; 
		 ItemEntity item2 = new ItemEntity("女") ; 
		 listItem.add(item1);
		 listItem.add(item2) ; 
		 final ListSelectDialog listDialog = new ListSelectDialog(this, "选择性别", listItem) ; 
		 listDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int listIndex, long arg3) {
					List<NameValuePair> params=new ArrayList<NameValuePair>();
					// listIndex indexes listItem directly, so the dialog's rows must match this
					// list's order.
					params.add(new BasicNameValuePair("sex", listItem.get(listIndex).getName()) );
					onEditInfo(params) ; 
					listDialog.dismiss();
			}
		}) ; 
		listDialog.show(); 
	}
	
	public void onAgeClick(View view){
		AgeSelectPopWindow popWindow = new AgeSelectPopWindow(this); 
		// dim the activity while the age picker is shown
		WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Alpha 0.5 dims the activity while the popup is open. onDismiss resets it to 1 so the
        // screen does not stay dimmed.
        lp.alpha = 0.5f;   
        getWindow().setAttributes(lp);
		popWindow.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM, 0, 0) ; 
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
		        lp.alpha = 1f;   
		        getWindow().setAttributes(lp);
			}
		});
		
		popWindow.setOnSureClickListener(new AgeSelectPopWindow.OnSureClickListener() {
			@Override
			public void OnSureClick(String data) {
				// The picked age string is sent as the "age" field once the popup's confirm
				// callback fires.
				editAge(data) ; 
			}
		});
	}
	
	/**
	 * Created at construction, before onCreate, so initView can configure it. Case 200 replaces it
	 * with the instance the picker returns.
	 */
	private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The photo flow runs as a chain of request codes: 1 is a picked image URI, 2 is a camera
		// capture through mPhotoPopup, and 200 is the picker result. Codes 1, 2 and 200 each lead
		// to a 400x400 crop that reports back as 3, and 3 uploads the picture.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				UtilHelper.cropImageUri(this, data.getData(), 400, 400, 3);
			}
			break;
		case 2:
			if (resultCode == RESULT_OK) {
				if (mPhotoPopup != null && mPhotoPopup.ImageUri != null) {
					UtilHelper.cropImageUri(this, mPhotoPopup.ImageUri, 400, 400, 3);
				}
			} else {
				// When the camera capture is cancelled, its file is deleted and ImageUri cleared,
				// so no empty capture is left on storage.
				if (mPhotoPopup != null && mPhotoPopup.ImageUri != null) {
					String path = UtilHelper.getPath(this,mPhotoPopup.ImageUri);
					File file = new File(path);
					if (file.exists()) {
						file.delete();
					}
					mPhotoPopup.ImageUri = null;
				}
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				updateHeadPic(data);
			}
			break;
		case 200:
			if(data != null){
				Bundle bundle = data.getExtras();
				ArrayList<String> images ;
                mCameraSdkParameterInfo = (CameraSdkParameterInfo) bundle.getSerializable("extra_camerasdk_parameter");
                images = mCameraSdkParameterInfo.getImage_list();
				if(images.size() > 0){
					UtilHelper.cropImageUri(this, Uri.parse("file://" + images.get(0)), 400, 400,3);
				}
			}
			break;
		case EDIT_NAME:
			if(resultCode == RESULT_OK){
				editName(data.getStringExtra("data")) ; 
			}
			break; 
		case EDIT_SIGN:
			if(resultCode == RESULT_OK){
				editSign(data.getStringExtra("data")) ; 
			}
			break ; 
		case EDIT_CITY:
			// City is gated on data being non-null rather than on RESULT_OK. The label is set at
			// once from the three names, for example "P-C-A", and the reload after a successful
			// update then overwrites it with the server's "city" value.
			if(data != null){
				editCity(data.getStringExtra("provinceID"), data.getStringExtra("cityID"), data.getStringExtra("areaID"));
				lblCity.setText(data.getStringExtra("provinceName") + "-" + data.getStringExtra("cityName") + "-" + data.getStringExtra("areaName"));
			}
			break ; 
		case EDIT_EMAIL:
			if(resultCode == RESULT_OK){
				editEmail(data.getStringExtra("data")) ; 
			}
			break ; 
		case EDIT_PHONE:
			if(resultCode == RESULT_OK){
				editPhone(data.getStringExtra("data")) ; 
			}
			break ; 
		default:
			break;
		}
	}
	
	private void editSign(String data){
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("signature", data) );
		onEditInfo(params) ; 
	}
	
	private void editName(String data){
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("nickname", data) );
		onEditInfo(params) ; 
	}
	
	private void editPhone(String data){
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("viewPhone", data) );
		onEditInfo(params) ; 
	}
	
	private void editEmail(String data){
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email", data) );
		onEditInfo(params) ; 
	}
	
	private void editAge(String data){
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("age", data) );
		onEditInfo(params) ; 
	}
	
	/**
	 * Adds the userID to the caller's list before sending, so each edit helper only supplies its
	 * own field. On success the profile is fetched again with loadData(true), so the labels and
	 * the stored copy follow the server's state rather than the local input.
	 */
	private void onEditInfo(List<NameValuePair> params){
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()) );
		BaseHandler handler = new BaseHandler(this,App.WsMethod.updateUserInfo, params) ; 
		handler.showNoneMessage = true ; 
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				try {
					loadData(true) ; 
				} catch (Exception e) {
					UIHelper.shoToastMessage(MeInfoActivity.this, e.getMessage());
				}
			}
		}) ; 
		handler.Start() ; 		
	}
	
	/**
	 * A null intent, or a picture whose stream cannot be opened, skips the upload entirely.
	 */
	private void updateHeadPic(Intent data){
		if(data != null){
			Bitmap bitmap = null;
			try {
				bitmap = UtilHelper.decodeBitmap(this, data.getData());
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				return;
			}
			List<NameValuePair> params=new ArrayList<NameValuePair>();
			// The upload goes to updatePic rather than updateUserInfo, and the decoded bitmap is
			// sent as a Base64 string under "headPortrait".
			params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(getApplicationContext()).getUserId()) );
			params.add(new BasicNameValuePair("headPortrait", UtilHelper.getImageBase64(bitmap)) );
			BaseHandler handler = new BaseHandler(this,App.WsMethod.updatePic, params) ; 
			handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
				@Override
				public void onPushDataEvent(List<JSONObject> list) {
					try {
						// The response's "data" JSON holds the new "picurl". It is stored in
						// preferences first and then displayed, so other screens reading the
						// preference also see the new picture.
						JSONObject json = new JSONObject(list.get(0).getString("data")) ; 
						PreferencesManager.getInstance(getApplicationContext()).setPicUrl(json.getString("picurl"));
						ImageLoader.getInstance().displayImage(json.getString("picurl"), imgHead);
					} catch (JSONException e) {
						UIHelper.shoToastMessage(MeInfoActivity.this, e.getMessage());
					}
				}
			}) ; 
			handler.Start() ; 
		}
	}
	
	
	
}
