package com.beldatro.tv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.MeAddFriendActivity;
import com.beldatro.tv.activity.MeMessage1Activity;
import com.beldatro.tv.activity.UserNoticeActivity;
import com.beldatro.tv.app.App;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message tab. Each row shows when the server reports a non-zero count for its type. Rows are
 * refreshed only when loadData is called from outside.
 */
public class MessageFragment extends Fragment implements View.OnClickListener {
	private View view;
	private RelativeLayout itemNew1;
	private RelativeLayout itemNew2;
	private RelativeLayout itemNew3;
	private RelativeLayout itemNew4;
	private RelativeLayout itemNew5;
	private RelativeLayout itemNew6;

	private ImageView itemNew1Img;
	private ImageView itemNew2Img;
	private ImageView itemNew3Img;
	private ImageView itemNew4Img;
	private ImageView itemNew5Img;
	private ImageView itemNew6Img;
	
	private LinearLayout layItem1;
	private LinearLayout layItem2;
	private LinearLayout layItem3;
	private LinearLayout layItem4;
	private LinearLayout layItem5;
 	private LinearLayout layItem6;
 	private LinearLayout layItem7;
 	
 	private RelativeLayout itemNew21;
 	private ImageView itemNew12Img;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_message, container, false);

		initView();
		return view;
	}

	private void initView() {
		itemNew1 = (RelativeLayout) view.findViewById(R.id.itemNew1);
		itemNew2 = (RelativeLayout) view.findViewById(R.id.itemNew2);
		itemNew3 = (RelativeLayout) view.findViewById(R.id.itemNew3);
		itemNew4 = (RelativeLayout) view.findViewById(R.id.itemNew4);
		itemNew5 = (RelativeLayout) view.findViewById(R.id.itemNew5);
		itemNew6 = (RelativeLayout) view.findViewById(R.id.itemNew6);
		itemNew21 = (RelativeLayout) view.findViewById(R.id.itemNew21);
		
		itemNew1Img = (ImageView) view.findViewById(R.id.itemNew1Img);
		itemNew2Img = (ImageView) view.findViewById(R.id.itemNew2Img);
		itemNew3Img = (ImageView) view.findViewById(R.id.itemNew3Img);
		itemNew4Img = (ImageView) view.findViewById(R.id.itemNew4Img);
		itemNew5Img = (ImageView) view.findViewById(R.id.itemNew5Img);
		itemNew6Img = (ImageView) view.findViewById(R.id.itemNew6Img);
		itemNew12Img = (ImageView) view.findViewById(R.id.itemNew12Img);
		
		
		layItem1 = (LinearLayout) view.findViewById(R.id.layItem1);
		layItem2 = (LinearLayout) view.findViewById(R.id.layItem2);
		layItem3 = (LinearLayout) view.findViewById(R.id.layItem3);
		layItem4 = (LinearLayout) view.findViewById(R.id.layItem4);
		layItem5 = (LinearLayout) view.findViewById(R.id.layItem5);
 		layItem6 = (LinearLayout) view.findViewById(R.id.layItem6);
 		layItem7 = (LinearLayout) view.findViewById(R.id.layItem7);
 		
		layItem1.setOnClickListener(this);
		layItem2.setOnClickListener(this);
		layItem3.setOnClickListener(this);
		layItem4.setOnClickListener(this);
		layItem5.setOnClickListener(this);
		layItem6.setOnClickListener(this);
		layItem7.setOnClickListener(this);
	}

	public void loadData(String action) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The request is scoped to the user id stored in preferences.
		params.add(new BasicNameValuePair("userID",
				PreferencesManager.getInstance(getActivity()).getUserId()));
		BaseHandler handler = new BaseHandler(getActivity(),
				App.WsMethod.getMessageGroupInfo, params);
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

			@Override
			public void onPushDataEvent(List<JSONObject> list) {

				try {

					// The reply sits in element 0 of the list. Entries come from its "data" →
					// "datalist" array, and each has title, type, count and headPortrait.
					JSONArray jsonArray = new JSONArray(new JSONObject(list
							.get(0).getString("data")).getString("datalist"));

					// Entries are applied in order, so a later entry with the same type overrides
					// an earlier one.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = (JSONObject) jsonArray.opt(i);
						// The key must still be present; getString throws when it is missing.
						StringUtil.getString(json
								.getString("title"));
						String type = StringUtil.getString(json
								.getString("type"));
						String count = StringUtil.getString(json
								.getString("count"));
						String headPortrait = StringUtil.getString(json
								.getString("headPortrait"));
						
						// Types 1–5 drive itemNew1–5, type 7 drives itemNew6 and type 6 drives
						// itemNew21. Other types are ignored, and rows whose type is absent keep
						// their previous visibility.
						if (type.equals("1")) {
							// Count is compared as text, so only exactly "0" hides the row; "",
							// "00" or any other value shows it.
							if (count.equals("0"))
								itemNew1.setVisibility(View.GONE);
							else
							{
								itemNew1.setVisibility(View.VISIBLE);
								ImageLoader.getInstance().displayImage(headPortrait, itemNew1Img);
							}
						} 
						else if (type.equals("2")) {
							if (count.equals("0"))
								itemNew2.setVisibility(View.GONE);
							else
							{
								itemNew2.setVisibility(View.VISIBLE);
								ImageLoader.getInstance().displayImage(headPortrait, itemNew2Img);
							}
						} 
						else if (type.equals("3")) {
							if (count.equals("0"))
								itemNew3.setVisibility(View.GONE);
							else
							{
								itemNew3.setVisibility(View.VISIBLE);
								ImageLoader.getInstance().displayImage(headPortrait, itemNew3Img);

							}
						} 
						else if (type.equals("4")) {
							if (count.equals("0"))
								itemNew4.setVisibility(View.GONE);
							else
							{
								itemNew4.setVisibility(View.VISIBLE);
								ImageLoader.getInstance().displayImage(headPortrait, itemNew4Img);
							}
						} 
						else if (type.equals("5")) {
							if (count.equals("0"))
								itemNew5.setVisibility(View.GONE);
							else
							{
								itemNew5.setVisibility(View.VISIBLE);
								ImageLoader.getInstance().displayImage(headPortrait, itemNew5Img);
							}
						} 
						else if (type.equals("7")) {
							if (count.equals("0"))
								itemNew6.setVisibility(View.GONE);
							else
							{
								itemNew6.setVisibility(View.VISIBLE);
								ImageLoader.getInstance().displayImage(headPortrait, itemNew6Img); 
							}
						}
						else if (type.equals("6")) {
							if (count.equals("0"))
								itemNew21.setVisibility(View.GONE);
							else
							{
								itemNew21.setVisibility(View.VISIBLE);
								// Only this row swaps an empty avatar URL for the default head
								// image; the other rows pass headPortrait to ImageLoader as it is.
								if(!headPortrait.equals(""))
									ImageLoader.getInstance().displayImage(headPortrait, itemNew12Img);
								else									
									itemNew12Img.setImageDrawable(getResources().getDrawable(R.drawable.icon_default_head));
							}
						}
					}

				} catch (JSONException e) {
					// Entries handled before the failing one stay applied, so the screen can be
					// partly updated.
					UIHelper.shoToastMessage(getActivity(), e.getMessage());
				}
			}
		});
		handler.Start();

	}

	@Override
	public void onClick(View v) {
		// Row numbers and the "type" extras differ: layItem2→6, layItem4→3, layItem5→4,
		// layItem6→5, layItem7→7. layItem3 opens the friend screen with type 2, and layItem1 opens
		// notices with no extra.
		Intent intent;
		switch (v.getId()) {
		case R.id.layItem1:
			intent = new Intent(getActivity(),UserNoticeActivity.class);
			startActivity(intent);
			break;
		case R.id.layItem2:
			intent = new Intent(getActivity(),MeMessage1Activity.class);
			intent.putExtra("type", "6");
			startActivity(intent);
			break;
		case R.id.layItem3:
			intent = new Intent(getActivity(),MeAddFriendActivity.class);
			intent.putExtra("type", "2");
			startActivity(intent);
			break;
		case R.id.layItem5:
			intent = new Intent(getActivity(),MeMessage1Activity.class);
			intent.putExtra("type", "4");
			startActivity(intent);
			break;
		case R.id.layItem4:
			intent = new Intent(getActivity(),MeMessage1Activity.class);
			intent.putExtra("type", "3");
			startActivity(intent);
			break;
		case R.id.layItem6:
			intent = new Intent(getActivity(),MeMessage1Activity.class);
			intent.putExtra("type", "5");
			startActivity(intent);
			break;
		case R.id.layItem7:
			intent = new Intent(getActivity(),MeMessage1Activity.class);
			intent.putExtra("type", "7");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
