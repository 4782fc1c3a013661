/*
 * Shows a full-screen image read from a fixed file on external storage, with a five-second
 * countdown label. When the countdown finishes, or the countdown area is tapped, it opens
 * MainActivity and finishes itself. In parallel, laodPic requests a category list and parses each
 * returned row into adsList. The timer is cancelled on tap and in onDestroy, so onFinish cannot
 * launch MainActivity again after the activity has already moved on.
 */
package com.beldatro.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.CategoryEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.tool.UtilHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdsActivity extends Activity {
	private TextView lblSecond;

	/**
	 * Created and started in onCreate; every exit path cancels it before leaving.
	 */
	private TimeCount time;

	private LinearLayout laySecond;

	/**
	 * Filled by the laodPic callback with one entry per datalist row; it is appended to and never
	 * cleared here.
	 */
	private List<CategoryEntity> adsList = new ArrayList<CategoryEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
		setContentView(R.layout.activity_ads);
		// Starting before the views are looked up works because CountDownTimer posts its callbacks
		// to the main thread, so they run only after onCreate returns.
		time = new TimeCount(5000, 1000);//构造CountDownTimer对象
		time.start();//开始计时
		lblSecond = (TextView) findViewById(R.id.lblSecond);
		laySecond = (LinearLayout) findViewById(R.id.laySecond1);
		laySecond.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Cancelling first stops onFinish from starting MainActivity a second time after
				// this tap already has.
				time.cancel();
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		laodPic();
				
		getSharedPreferences("weixing_data", MODE_PRIVATE);
		Bitmap bitmap = UtilHelper.getDiskBitmap(Environment.getExternalStorageDirectory().getAbsolutePath() + "/weixing/" + "45237.jpg");
		
		ImageView iv = (ImageView) findViewById(R.id.imgAds);
		// FIT_XY stretches the bitmap to fill the view without keeping its aspect ratio.
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setImageBitmap(bitmap);//设置缓存的图片
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
	}

	/**
	 * Sends one "id" parameter to getTCategoryList and reads only the first pushed object. Its
	 * "data" field is itself a JSON string, and its "datalist" is a JSON array string, so each is
	 * parsed again. A missing key throws JSONException, which stops the loop there, keeps the rows
	 * already added, and shows the message as a toast.
	 */
	private void laodPic() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("id", "45236"));

		BaseHandler handler = new BaseHandler(this, App.WsMethod.getTCategoryList, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				JSONObject jsonObj = list.get(0);
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray((new JSONObject(jsonObj.getString("data"))).getString("datalist"));
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = (JSONObject) jsonArray.opt(i);
						CategoryEntity entity = new CategoryEntity();

						entity.setId(json.getString("id"));
						entity.setType(json.getString("type"));
						entity.setParentID(json.getString("parentID"));
						entity.setProductID(json.getString("productID"));
						entity.setCategoryName(json.getString("categoryName"));
						entity.setContents(json.getString("contents"));
						entity.setPicUrl(json.getString("picUrl"));
						entity.setLinkUrl(json.getString("linkUrl"));
						entity.setSortID(json.getString("sortID"));
						entity.setStatus(json.getString("status"));
						entity.setAddTime(json.getString("addTime"));
						// Keys must match the server's exact case, including the capitalised
						// "OutsideLink".
						entity.setOutsideLink(json.getString("OutsideLink"));
						adsList.add(entity);
					}

				} catch (JSONException e) {
					UIHelper.shoToastMessage(AdsActivity.this, e.getMessage());
				}
			}
		});
		handler.Start();
	}

	/**
	 * An inner class, so the callbacks can reach the activity's views and start MainActivity.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			laySecond.setVisibility(View.GONE);
			lblSecond.setText("");

			Intent intent = new Intent(getApplicationContext(), MainActivity.class);
			startActivity(intent);
			finish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates the remaining time, so 4999 ms remaining shows as "4".
			lblSecond.setText(millisUntilFinished / 1000 + "");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Cancels before super, so a pending onFinish cannot start MainActivity from a destroyed
		// activity.
		time.cancel();
		super.onDestroy();
	}

}
