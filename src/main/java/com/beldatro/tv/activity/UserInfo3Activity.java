/*
 * Shows another user's profile and offers friend actions that depend on the relationship. The
 * target id comes from the "id" extra; loadData hides all four action buttons, asks
 * getTargetUserByID, and its callback fills name, title, signature, avatar, sex icon and the notes
 * strip, then reveals buttons according to the isFriends code. Viewing one's own profile hides
 * every button again. Adding or deleting a friend calls the web service and then reloads the
 * profile so the buttons match the new state, except that an add reply with errCode "-2" opens a
 * dialog leading to MeAddFriendActivity instead. The profile also reloads whenever the activity
 * restarts.
 */
package com.beldatro.tv.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.beldatro.tv.R;
import com.beldatro.tv.adapter.UserNoticeAdapter;
import com.beldatro.tv.app.App;
import com.beldatro.tv.entity.ItemEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.service.RongIMServer;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.StringUtil;
import com.beldatro.tv.tool.UIHelper;
import com.beldatro.tv.view.HorizontalListView;
import com.beldatro.tv.view.InfoDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class UserInfo3Activity extends BaseActivity implements View.OnClickListener {
	private HorizontalListView horizon_listview;
	private UserNoticeAdapter imagesAdapter;
	private Button btnMessage, btnDel, btnStatus, btnAddFriends;
	private RelativeLayout relativeLayout11, relativeLayout12;
	/**
	 * Target user id from the "id" extra; stays empty when the extra is absent, and that empty
	 * value is then sent as targetUserID and used by every friend action.
	 */
	private String userID = "";
	/**
	 * Nickname from the latest profile response, passed as the chat title in startChat; empty
	 * until the first response arrives.
	 */
	private String userName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info3);
		initView();

		// initView must run first because loadData touches the buttons it looks up.
		loadData();
	}

	private void initView() {
		TextView lblCaption = (TextView) findViewById(R.id.lblCaption);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.containsKey("id")) {
			userID = getIntent().getStringExtra("id");
		}

		// A "title" extra replaces the default caption.
		if (bundle != null && bundle.containsKey("title")) {
			lblCaption.setText(getIntent().getStringExtra("title"));
		} else {
			lblCaption.setText("好友资料");
		}
		((TextView) findViewById(R.id.btnBack)).setOnClickListener(this);

		relativeLayout11 = (RelativeLayout) findViewById(R.id.relativeLayout11);
		relativeLayout12 = (RelativeLayout) findViewById(R.id.relativeLayout12);

		btnMessage = (Button) findViewById(R.id.btnMessage);
		btnDel = (Button) findViewById(R.id.btnDel);
		btnStatus = (Button) findViewById(R.id.btnStatus);
		btnAddFriends = (Button) findViewById(R.id.btnAddFriends);

		btnMessage.setOnClickListener(this);
		btnDel.setOnClickListener(this);
		btnStatus.setOnClickListener(this);
		btnAddFriends.setOnClickListener(this);

		horizon_listview = (HorizontalListView) findViewById(R.id.horizon_listview);
		imagesAdapter = new UserNoticeAdapter(this, null);
		horizon_listview.setAdapter(imagesAdapter);

	}

	@Override
	protected void onRestart() {
		// Reloading on restart refreshes the friend status after returning from the chat or
		// friend-request screens.
		loadData();
		super.onRestart();
	}

	private void loadData() {
		// Starting with every button hidden means only the ones chosen by the response show; if
		// the request or parsing fails, none appear.
		btnMessage.setVisibility(View.GONE);
		btnDel.setVisibility(View.GONE);
		btnStatus.setVisibility(View.GONE);
		btnAddFriends.setVisibility(View.GONE);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("targetUserID", userID));
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(this.getApplicationContext())
				.getUserId()));

		final BaseHandler handler = new BaseHandler(this, App.WsMethod.getTargetUserByID, params);
		handler.hintInfo = "";
		handler.showNoneMessage = true;
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				try {
					// The first item holds a "data" field that is itself a JSON string, so it is
					// parsed a second time; any missing key throws JSONException, which stops the
					// remaining fields from being filled and shows the message as a toast.
					JSONObject json = new JSONObject(list.get(0).getString("data"));

					((TextView) findViewById(R.id.lblName)).setText(StringUtil.getString(json.getString("nickname")));

					userName = StringUtil.getString(json.getString("nickname"));
					((TextView) findViewById(R.id.lblLevel)).setText(StringUtil.getString(json.getString("userTitle")));
					((TextView) findViewById(R.id.lblQianming))
							.setText(StringUtil.getString(json.getString("signature")));

					ImageView img = (ImageView) findViewById(R.id.img);
					// The avatar is requested only for a non-empty URL, cached in memory and on
					// disk; otherwise the ImageView keeps the image from the layout.
					if (!TextUtils.isEmpty(StringUtil.getString(json.getString("headPortrait")))) {
						DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
								.cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer())
								.build();
						ImageLoader.getInstance().displayImage(
								StringUtil.getString(json.getString("headPortrait")), img, options);
					}

					ImageView imgSex = (ImageView) findViewById(R.id.imgSex);
					// Exact string match; any other value, including an empty one, gets the woman
					// icon.
					if (StringUtil.getString(json.getString("sex")).equals("男")) {
						imgSex.setImageResource(R.drawable.icon_sex_man);
					} else {
						imgSex.setImageResource(R.drawable.icon_sex_woman);
					}

					// notesList arrives as a JSON array encoded in a string and is parsed by
					// loadNoticetItem.
					loadNoticetItem(StringUtil.getString(json.getString("notesList")));

					String isFriends = StringUtil.getString(json.getString("isFriends"));

					// "0" and "2" show add, "1" shows message and delete, "3" shows the status
					// button, and any other code leaves all four hidden.
					if (isFriends.equals("0")) {
						btnAddFriends.setVisibility(View.VISIBLE);
					} else if (isFriends.equals("1")) {
						btnMessage.setVisibility(View.VISIBLE);
						btnDel.setVisibility(View.VISIBLE);
					} else if (isFriends.equals("2")) {
						btnAddFriends.setVisibility(View.VISIBLE);
					} else if (isFriends.equals("3")) {
						btnStatus.setVisibility(View.VISIBLE);
					}

					// Viewing one's own profile overrides the isFriends choice and hides every
					// action.
					if (userID.equals(PreferencesManager.getInstance(UserInfo3Activity.this.getApplicationContext())
							.getUserId())) {

						btnMessage.setVisibility(View.GONE);
						btnDel.setVisibility(View.GONE);
						btnStatus.setVisibility(View.GONE);
						btnAddFriends.setVisibility(View.GONE);
					}

				} catch (JSONException e) {
					UIHelper.shoToastMessage(UserInfo3Activity.this, e.getMessage());
				}
			}
		});

		handler.Start();

	}

	private void loadNoticetItem(String json) {
		try {
			// An empty notes string shows relativeLayout12 in place of the image strip.
			if (!StringUtil.getString(json).equals("")) {
				List<ItemEntity> list = new ArrayList<ItemEntity>();
				JSONArray jsonArray = new JSONArray(json);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObj = (JSONObject) jsonArray.opt(i);

					ItemEntity entity = new ItemEntity();
					// Each note becomes an entity whose id is its userID and whose image URL is
					// its cover.
					entity.setId(StringUtil.getString(jsonObj.getString("userID")));
					entity.setImgUrl(StringUtil.getString(jsonObj.getString("cover")));

					list.add(entity);
				}

				// Clearing first makes a reload replace the strip instead of appending duplicates.
				imagesAdapter.Clear();
				imagesAdapter.addList(list);
				imagesAdapter.notifyDataSetChanged();

				relativeLayout11.setVisibility(View.VISIBLE);
				relativeLayout12.setVisibility(View.GONE);
			} else {
				relativeLayout11.setVisibility(View.GONE);
				relativeLayout12.setVisibility(View.VISIBLE);
			}

		} catch (JSONException e) {
			UIHelper.shoToastMessage(UserInfo3Activity.this, e.getMessage());
		}
	}

	/**
	 * 发起聊天
	 */
	private void startChat() {
		// Chatting with oneself is refused with a toast rather than opening a conversation.
		if (PreferencesManager.getInstance(getApplicationContext()).getUserId().equals(userID)) {
			UIHelper.shoToastMessage(getApplicationContext(), "不能和自己聊天");
		} else {
			RongIMServer.getInstance().startPrivateChat(this, userID, userName);
		}
	}

	/**
	 * 添加好友
	 */
	public void addTFriends(final String friendUserID) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(this).getUserId()));
		params.add(new BasicNameValuePair("friendUserID", friendUserID));

		final BaseHandler handler = new BaseHandler(this, App.WsMethod.addTFriends, params);
		handler.showNoneMessage = true;
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

			@Override
			public void onPushDataEvent(List<JSONObject> items) {
				try {
					// errCode "-2" opens the review dialog; any other reply reloads the profile so
					// the buttons reflect the new relationship, and exceptions are swallowed.
					if (items.get(0).getString("errCode").equals("-2")) {
						doAudit();
					} else {
						loadData();
					}
				} catch (Exception e) {
				}
			}
		});
		handler.Start();
	}

	/**
	 * 处理好友
	 */
	private void doAudit() {
		final InfoDialog dialog = new InfoDialog(this, "提示", "对方已申请加你为好友，去审核吧！");
		dialog.setConfirmButtonText("立即审核");
		dialog.setCancelButtonText("知道了");
		dialog.setCancelButtonClickListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.setConfirmButtonClickListener(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(UserInfo3Activity.this, MeAddFriendActivity.class);
				// MeAddFriendActivity receives "type" set to "2".
				intent.putExtra("type", "2");
				startActivity(intent);

				dialog.dismiss();
			}
		});

		dialog.show();
	}

	public void delTFriendsByID(String friendUserID) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager.getInstance(this).getUserId()));
		params.add(new BasicNameValuePair("friendUserID", friendUserID));

		final BaseHandler handler = new BaseHandler(this, App.WsMethod.delTFriendsByID, params);
		handler.showNoneMessage = true;
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

			@Override
			public void onPushDataEvent(List<JSONObject> items) {
				try {
					// The reply content is ignored; the profile is simply reloaded, which normally
					// brings the add button back.
					loadData();
				} catch (Exception e) {
				}
			}
		});
		handler.Start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;

		case R.id.btnMessage:
			startChat();
			break;

		case R.id.btnAddFriends:
			// Adding a friend is only attempted when App.checkLogin passes.
			if (App.checkLogin(this)) {
				addTFriends(userID);
			}
			break;
		case R.id.btnDel:
			delTFriendsByID(userID);
			break;
		}
	}
}
