/*
 * Shows the "me" tab: the user's name, friend, group and point counts, title and avatar, plus rows
 * that each open another screen. onCreateView inflates the layout, binds views and fills them from
 * values cached in PreferencesManager. loadData works only after onCreateView has set the view: it
 * binds again, asks the getTUserByID service for fresh data and fills the labels. Avatar changes
 * run through onActivityResult: a picked or taken image is sent to a 400x400 crop, and the crop
 * result is encoded and uploaded by updateHeadPic.
 */
package com.beldatro.tv.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.muzhi.camerasdk.model.CameraSdkParameterInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.utils.Log;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.AskMyActivity;
import com.beldatro.tv.activity.GroupMyActivity;
import com.beldatro.tv.activity.MeBuyActivity;
import com.beldatro.tv.activity.MeBuyListActivity;
import com.beldatro.tv.activity.MeCollectActivity;
import com.beldatro.tv.activity.MeDownLoadActivity;
import com.beldatro.tv.activity.MeFriendActivity;
import com.beldatro.tv.activity.MeHeadlineActivity;
import com.beldatro.tv.activity.MeInfoActivity;
import com.beldatro.tv.activity.MeNoticeActivity;
import com.beldatro.tv.activity.MePointActivity;
import com.beldatro.tv.activity.SettingActivity;
import com.beldatro.tv.app.App;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PhotoPopupWindow;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.tool.UtilHelper;
import com.beldatro.tv.view.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMeFragment extends Fragment implements OnClickListener {

	/**
	 * Set to false by the first loadData call.
	 */
	public boolean isFirst = true;
	private View view;
	private TextView phone;
	private LinearLayout layHead, layFriend, layGroup, layScore;
	private RelativeLayout relativeLayout1, relativeLayout2, relativeLayout3,
			relativeLayout4, relativeLayout5, relativeLayout11,
			relativeLayout12, relativeLayout13, relativeLayout14;
	private TextView lbluserTitle, lblusertitle1, name;
	private CircleImageView img;
	private LinearLayout layRate, layTotalRate;
	private PhotoPopupWindow mPhotoPopup;
	// 图片选择器所需组件
	private CameraSdkParameterInfo mCameraSdkParameterInfo = new CameraSdkParameterInfo();
	private TextView lblFriendNum, lblGroupNum, lblScore, level;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_me_main, container, false);
		initView();
		setData();
		return view;

	}

	/**
	 * Refreshes the screen from the server. The labels are first filled from cached preferences by
	 * setData, and the listener in loadInfoData overwrites the title labels and the progress bar
	 * when the response arrives.
	 */
	public void loadData() {
		isFirst = false;
		initView();
		loadInfoData();
		setData();
	}

	/**
	 * Looks up every view in the inflated layout and routes all clicks to onClick. Calling it
	 * again, as loadData does, binds the same views again and resets the picker settings.
	 */
	private void initView() {
		layFriend = (LinearLayout) view.findViewById(R.id.layFriend);
		layGroup = (LinearLayout) view.findViewById(R.id.layGroup);
		layScore = (LinearLayout) view.findViewById(R.id.layScore);

		layHead = (LinearLayout) view.findViewById(R.id.layHead);
		relativeLayout1 = (RelativeLayout) view.findViewById(R.id.relativeLayout1);
		relativeLayout2 = (RelativeLayout) view.findViewById(R.id.relativeLayout2);
		relativeLayout3 = (RelativeLayout) view.findViewById(R.id.relativeLayout3);
		relativeLayout4 = (RelativeLayout) view.findViewById(R.id.relativeLayout4);
		relativeLayout5 = (RelativeLayout) view.findViewById(R.id.relativeLayout5);
		relativeLayout11 = (RelativeLayout) view.findViewById(R.id.relativeLayout11);
		relativeLayout12 = (RelativeLayout) view.findViewById(R.id.relativeLayout12);
		relativeLayout13 = (RelativeLayout) view.findViewById(R.id.relativeLayout13);
		relativeLayout14 = (RelativeLayout) view.findViewById(R.id.relativeLayout14);
		layRate = (LinearLayout) view.findViewById(R.id.layRate);
		lblFriendNum = (TextView) view.findViewById(R.id.lblFriendNum);
		lblGroupNum = (TextView) view.findViewById(R.id.lblGroupNum);
		lblScore = (TextView) view.findViewById(R.id.lblScore);

		lbluserTitle = (TextView) view.findViewById(R.id.lbluserTitle);
		lblusertitle1 = (TextView) view.findViewById(R.id.lblusertitle1);
		name = (TextView) view.findViewById(R.id.name);
		img = (CircleImageView) view.findViewById(R.id.img);
		img.setOnClickListener(this);
		layHead.setOnClickListener(this);
		layFriend.setOnClickListener(this);
		layGroup.setOnClickListener(this);
		layScore.setOnClickListener(this);
		relativeLayout1.setOnClickListener(this);
		relativeLayout2.setOnClickListener(this);
		relativeLayout3.setOnClickListener(this);
		relativeLayout4.setOnClickListener(this);
		relativeLayout5.setOnClickListener(this);
		relativeLayout11.setOnClickListener(this);
		relativeLayout12.setOnClickListener(this);
		relativeLayout13.setOnClickListener(this);
		relativeLayout14.setOnClickListener(this);
		
		mCameraSdkParameterInfo.setSingle_mode(true);
		mCameraSdkParameterInfo.setShow_camera(true);
		mCameraSdkParameterInfo.setMax_image(9);
		mCameraSdkParameterInfo.setCroper_image(false);
		mCameraSdkParameterInfo.setFilter_image(false);

	}

	/**
	 * Fills the views from the values last saved in PreferencesManager, so it needs no network
	 * access. An empty picture URL shows the default head drawable instead of loading an image.
	 */
	private void setData() {
		name.setText(PreferencesManager.getInstance(getActivity())
				.getUserName());
		lblFriendNum.setText(PreferencesManager.getInstance(getActivity())
				.getFriendsCount());
		lblGroupNum.setText(PreferencesManager.getInstance(getActivity())
				.getGroupNum());
		lblScore.setText(PreferencesManager.getInstance(getActivity())
				.getPointSum());
		lbluserTitle.setText(PreferencesManager.getInstance(getActivity())
				.getUserTitle());
		if (!PreferencesManager.getInstance(getActivity()).getPicUrl()
				.equals("")) {
			ImageLoader.getInstance().displayImage(
					PreferencesManager.getInstance(getActivity()).getPicUrl(),
					img);
		} else {
			img.setImageResource(R.drawable.icon_tlz_headportrait);
		}
	}

	/**
	 * Sends the stored userID to getTUserByID. The reply's "data" field holds a JSON string, which
	 * is parsed again to get the user object.
	 */
	private void loadInfoData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID",
				PreferencesManager.getInstance(getActivity()).getUserId()));
		BaseHandler handler = new BaseHandler(getActivity(),
				App.WsMethod.getTUserByID, params);
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				try {
					JSONObject data = new JSONObject(list.get(0).getString(
							"data"));
					// The object is saved first, so a later setData call sees the same values
					// shown here.
					App.saveOrUpdateUserInfo(getActivity(), data);
					lbluserTitle.setText(StringUtil.getString(data
							.getString("userTitle")));
					// The second title line is targetUserTitle followed directly by
					// targetRemainder, with no separator.
					lblusertitle1.setText(StringUtil.getString(data
							.getString("targetUserTitle"))
							+ StringUtil.getString(data
									.getString("targetRemainder")));
					// Full width of the progress bar in dp. The bar width is this value times
					// targetRate: a rate of 0.5 gives 35 dp and a rate of 1 gives 70 dp, always 8
					// dp high.
					int totalwidht = 70;
					try {
						float rate = Float.parseFloat(StringUtil
								.getString(data.getString("targetRate")));
						Log.e("rate", rate + "");
						float remainRate = totalwidht * (rate);
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								UtilHelper.dip2px(getActivity(), remainRate),
								UtilHelper.dip2px(getActivity(), 8.0F));
						layRate.setLayoutParams(layoutParams);
					} catch (Exception e) {
					}
				} catch (JSONException e) {
					// A JSON error, such as a missing "data", "userTitle" or "targetUserTitle"
					// key, shows its message as a toast, and the labels not yet set keep their
					// earlier text.
					UIHelper.shoToastMessage(getActivity(), e.getMessage());
				}
			}
		});
		handler.Start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img:
			getActivity().startActivity(new Intent(getActivity(), MeInfoActivity.class));
			break;
		case R.id.relativeLayout11:
			startActivity(new Intent(getActivity(), MeBuyListActivity.class));
			break;
		case R.id.relativeLayout12:
			startActivity(new Intent(getActivity(), MeBuyActivity.class));
			break;
		case R.id.layHead:
			getActivity().startActivity(new Intent(getActivity(), MeInfoActivity.class));
			break;
		case R.id.layFriend:
			startActivity(new Intent(getActivity(), MeFriendActivity.class));
			break;
		case R.id.layGroup:
			startActivity(new Intent(getActivity(), GroupMyActivity.class));
			break;
		case R.id.layScore:
			startActivity(new Intent(getActivity(), MePointActivity.class));
			break;
		case R.id.relativeLayout13:
			startActivity(new Intent(getActivity(), MeDownLoadActivity.class));
			break;
		case R.id.relativeLayout14:
			startActivity(new Intent(getActivity(), MeHeadlineActivity.class));
			break;
		case R.id.relativeLayout1:
			startActivity(new Intent(getActivity(), MeCollectActivity.class));
			break;
		case R.id.relativeLayout2:
			startActivity(new Intent(getActivity(), AskMyActivity.class));
			break;
		case R.id.relativeLayout4:
			startActivity(new Intent(getActivity(), MeNoticeActivity.class));
			break;
		case R.id.relativeLayout5:
			startActivity(new Intent(getActivity(), SettingActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// 相册选图后裁剪
			if (resultCode == Activity.RESULT_OK) {
				UtilHelper.cropImageUri(getActivity(), data.getData(), 400, 400, 3);
			}
			break;
		case 2:
			// 拍照后裁剪，取消时删除临时文件
			if (resultCode == Activity.RESULT_OK) {
				// The crop can only start when a popup exists and holds the Uri of the photo that
				// was taken.
				if (mPhotoPopup != null && mPhotoPopup.ImageUri != null) {
					UtilHelper.cropImageUri(getActivity(), mPhotoPopup.ImageUri, 400, 400, 3);
				}
				break;
			}
			// Reached only when the camera was cancelled or failed. The file behind the pending
			// Uri is deleted and the Uri is cleared, so a later result cannot reuse it.
			if (mPhotoPopup != null && mPhotoPopup.ImageUri != null) {
				String path = UtilHelper.getPath(getActivity(), mPhotoPopup.ImageUri);
				File file = new File(path);
				if (file.exists()) {
					file.delete();
				}
				mPhotoPopup.ImageUri = null;
			}
			break;
		case 3:
			// 裁剪完成后上传头像
			if (resultCode == Activity.RESULT_OK) {
				updateHeadPic(data);
			}
			break;
		case 200:
			// 图片选择器返回
			if (data != null) {
				mCameraSdkParameterInfo = (CameraSdkParameterInfo) data.getExtras()
						.getSerializable("extra_camerasdk_parameter");
				ArrayList<String> list = mCameraSdkParameterInfo.getImage_list();
				if (list.size() > 0) {
					UtilHelper.cropImageUri(getActivity(),
							Uri.parse("file://" + list.get(0)), 400, 400, 3);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the cropped image from the result Uri. If the file is missing, it returns without
	 * uploading. Otherwise it sends the image as Base64 text, together with the userID, to the
	 * updatePic service.
	 */
	private void updateHeadPic(Intent data) {
		if (data != null) {
			Bitmap bitmap = null;
			try {
				bitmap = UtilHelper.decodeBitmap(getActivity(), data.getData());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userID",
					PreferencesManager.getInstance(getActivity()).getUserId()));
			params.add(new BasicNameValuePair("headPortrait",
					UtilHelper.getImageBase64(bitmap)));
			BaseHandler handler = new BaseHandler(getActivity(),
					App.WsMethod.updatePic, params);
			handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

				@Override
				public void onPushDataEvent(List<JSONObject> list) {
					try {
						JSONObject json = new JSONObject(list.get(0).getString(
								"data"));
						// The new URL is stored before it is shown, so setData shows the uploaded
						// picture again the next time the screen is filled.
						PreferencesManager.getInstance(getActivity()).setPicUrl(
								json.getString("picurl"));
						ImageLoader.getInstance().displayImage(
								json.getString("picurl"), img);
					} catch (JSONException e) {
						// On a malformed reply the error message is shown as a toast, and the
						// stored picture URL and the avatar stay unchanged.
						UIHelper.shoToastMessage(getActivity(), e.getMessage());
					}
				}
			});
			handler.Start();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Only passes the change on to the base class and does no refresh of its own.
		super.onHiddenChanged(hidden);
	}

}
