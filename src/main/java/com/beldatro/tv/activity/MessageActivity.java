/*
 * Hosts two tabs in one container, a system message fragment and the IM kit's conversation list,
 * and switches between them by showing one and hiding the other. On create it also fetches the
 * user's friends with status 1, up to 500 on a single page, and the user's groups. Friends are
 * saved to the local UserInfos table and pushed into the IM user cache, and groups go into the IM
 * group cache and into RongIMServer's group map, so conversations can show names and pictures. It
 * also tints the status bar and reports resume and pause to the analytics agent.
 */
package com.beldatro.tv.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.database.DBManager;
import com.beldatro.tv.database.UserInfos;
import com.beldatro.tv.database.UserInfosDao;
import com.beldatro.tv.entity.FriendEntity;
import com.beldatro.tv.fragment.MessageFragment;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.MeFriendHandler;
import com.beldatro.tv.service.RongIMServer;
import com.beldatro.tv.service.SystemBarTintManager;
import com.beldatro.tv.tool.PreferencesManager;
import com.beldatro.tv.tool.UIHelper;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息
 * 
 * 
 */
public class MessageActivity extends FragmentActivity implements
		View.OnClickListener {

	private RadioGroup radioGroup;
	private ConversationListFragment conversationListFragment;
	private MessageFragment messageSysFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.activity_message, null);
		setContentView(view);
		// The fragments are created or restored before initView, so both exist before any
		// tab-change callback shows or hides them.
		initFragment(savedInstanceState);
		initView();
		initTitle();
		loadDataFriend(); // 获取好友信息
		loadDataGroup();
		// 沉浸状态栏
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// enable status bar tint
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.base_color);
	}

	private void initTitle() {
		TextView back = (TextView) findViewById(R.id.back);
		// The setOnClickListener call below replaces this listener on the same view; both paths
		// finish the activity.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.back)).setOnClickListener(this);
		TextView title_right = (TextView) findViewById(R.id.btnOrder);
		title_right.setText("我的好友");
		title_right.setVisibility(View.VISIBLE);
		title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MessageActivity.this,
						MeFriendActivity.class));
			}
		});

	}

	private void initFragment(Bundle savedInstanceState) {
		FragmentManager fManager = getSupportFragmentManager();
		// After a recreation the fragment manager has already restored both fragments, so they are
		// looked up by the tags used when they were added instead of being added a second time.
		if (null != savedInstanceState) {
			messageSysFragment = (MessageFragment) fManager
					.findFragmentByTag("messageSysFragment");
			conversationListFragment = (ConversationListFragment) fManager
					.findFragmentByTag("conversationListFragment");
		} else {
			messageSysFragment = new MessageFragment();
			conversationListFragment = new ConversationListFragment();
			Uri uri = Uri
					.parse("rong://" + getApplicationInfo().packageName)
					.buildUpon()
					.appendPath("conversationlist")
					.appendQueryParameter(
							Conversation.ConversationType.PRIVATE.getName(),
							"false") // 设置私聊会话非聚合显示
					.appendQueryParameter(
							Conversation.ConversationType.DISCUSSION.getName(),
							"false") // 设置讨论组非聚合显示
					.appendQueryParameter(
							Conversation.ConversationType.GROUP.getName(),
							"false")// 设置群组非聚合显示
					.build();
			// The URI is built from the app's package name with a "conversationlist" path, and
			// each conversation type is set to "false" as a query parameter.
			conversationListFragment.setUri(uri);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			// Both fragments share the same container. The conversation list starts hidden, so the
			// system messages show first, matching the radio button checked in initView.
			fragmentTransaction.add(R.id.fragment, messageSysFragment,
					"messageSysFragment");
			fragmentTransaction.add(R.id.fragment, conversationListFragment,
					"conversationListFragment");
			fragmentTransaction.hide(conversationListFragment);
			fragmentTransaction.commit();
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		// The radio button is checked before the listener is attached, so startup runs no fragment
		// transaction.
		radioGroup.check(R.id.radioButton1);
		radioGroup.setOnCheckedChangeListener(new MyCheckedChangeListener());
	}

	/**
	 * 监听tab切换
	 */
	class MyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			switch (checkedId) {
			case R.id.radioButton1:
				fragmentTransaction.show(messageSysFragment);
				fragmentTransaction.hide(conversationListFragment);
				break;
			case R.id.radioButton2:
				fragmentTransaction.hide(messageSysFragment);
				fragmentTransaction.show(conversationListFragment);
				break;
			default:
				break;
			}
			// Allowing state loss lets a tab switch commit even after the activity state has been
			// saved; such a switch may not survive a restore.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	/**
	 * 加载好友数据
	 */
	private void loadDataFriend() {
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(getApplicationContext()).getUserId()));
		// Only friends with status 1 are requested, on a single page of 500, so any friend beyond
		// the first 500 is neither cached nor stored.
		params.add(new BasicNameValuePair("status", "1"));
		params.add(new BasicNameValuePair("pageno", "1"));
		params.add(new BasicNameValuePair("pagesize", "500"));
		MeFriendHandler handler = new MeFriendHandler(
				MessageActivity.this, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<FriendEntity>() {
			@Override
			public void onPushDataEvent(List<FriendEntity> list) {
				UserInfosDao mUserInfosDao = DBManager.getInstance(
						MessageActivity.this).getDaoSession()
						.getUserInfosDao();
				for (int i = 0; i < list.size(); i++) {
					FriendEntity entity = list.get(i);
					UserInfos f = new UserInfos();
					f.setUserid(entity.getUserID());
					f.setUsername(entity.getNickname());
					f.setPortrait(entity.getHeadPortrait());
					f.setStatus("1");
					// insertOrReplace overwrites a row that shares the entity's key instead of
					// failing, so reloading the friend list does not fail on rows already stored.
					mUserInfosDao.insertOrReplace(f);
					// Refreshing the IM user cache lets conversations show the friend's nickname
					// and portrait without a further lookup.
					RongIM.getInstance()
							.refreshUserInfoCache(
									new UserInfo(entity.getUserID(), entity
											.getNickname(), Uri.parse(entity
											.getHeadPortrait())));
				}
			}

		});
		handler.Start();
	}

	public void loadDataGroup() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID", PreferencesManager
				.getInstance(getApplicationContext()).getUserId()));
		BaseHandler handler = new BaseHandler(this,
				App.WsMethod.getMyTGroupList, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {
			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				JSONArray jsonArray;
				try {
					jsonArray = new JSONArray(new JSONObject(list.get(0)
							.getString("data")).getString("datalist"));
					// The map is keyed by group id, so a repeated id keeps the last entry; it is
					// handed to RongIMServer only after the whole array parses.
					HashMap<String, Group> groupMap = new HashMap<String, Group>();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject json = (JSONObject) jsonArray.opt(i);
						Group group = new Group(json.getString("id"),
								json.getString("groupName"), Uri.parse(json
										.getString("picUrl")));
						groupMap.put(json.getString("id"), group);
						// The IM group cache gets an equal but separate Group built from the same
						// id, name and picture URL.
						RongIM.getInstance().refreshGroupInfoCache(
								new Group(json.getString("id"), json
										.getString("groupName"), Uri.parse(json
										.getString("picUrl"))));
					}
					RongIMServer.getInstance().setGroupMap(groupMap);
				} catch (JSONException e) {
					// On a parse error the toast shows the message and RongIMServer's group map is
					// left as it was, though groups read before the error are already in the IM
					// cache.
					UIHelper.shoToastMessage(MessageActivity.this,
							e.getMessage());
				}
			}
		});
		handler.Start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics resume here is paired with the pause call in onPause to track each session
		// on this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
