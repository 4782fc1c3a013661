package com.beldatro.tv.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.app.App;
import com.beldatro.tv.database.DBManager;
import com.beldatro.tv.database.UserInfos;
import com.beldatro.tv.database.UserInfosDao;
import com.beldatro.tv.entity.FriendEntity;
import com.beldatro.tv.handler.BaseHandler;
import com.beldatro.tv.handler.MeFriendHandler;
import com.beldatro.tv.service.RongIMServer;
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
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message tab holding two child fragments, system messages and the RongIM conversation list,
 * switched by a radio group. It also shows the unread-count badge.
 */
public class MainMessageFragment extends Fragment implements OnClickListener {

	private View view;
	private TextView message_count;

	private int pageIndex = 0;

	private RadioGroup radioGroup;
	private RadioButton radioButton1;

	private ConversationListFragment conversationListFragment;
	private MessageFragment messageFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root element's layout_ attributes from the XML are not applied.
		view = inflater.inflate(R.layout.fragment_message_main, null, false);

		
		// Must run before initView, because selecting a tab shows and hides these child fragments.
		initFragment(savedInstanceState);
		initView();

		return view;
	}

	/**
	 * Call only after onCreateView, because messageFragment is created or restored there.
	 */
	public void initData() {
		getSysMessage();
		loadDataFriend();
		loadDataGroup();
		startLoadMessage();
		messageFragment.loadData("");

	}

	private Timer messageTimer;

	/**
	 * The null check keeps repeated calls from stacking timers. Ticks start at once, repeat every
	 * second and are posted to mHandler so they run on the main thread.
	 */
	private void startLoadMessage() {
		if (messageTimer == null) {
			messageTimer = new Timer();
			messageTimer.schedule(new TimerTask() {
				public void run() {
					mHandler.sendEmptyMessage(0);
				}
			}, 0, 1000);
		}
	}

	/**
	 * Built as a field initializer without a Looper, so it binds to the looper of the thread that
	 * creates the fragment.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

		}
	};

	/**
	 * A cancelled Timer cannot schedule again, so the field is cleared to let startLoadMessage
	 * make a new one.
	 */
	private void stopLoadMessage() {
		if (messageTimer != null) {
			messageTimer.cancel();
			messageTimer = null;
		}
	}

	private void initFragment(Bundle savedInstanceState) {

		FragmentManager fManager = getActivity().getSupportFragmentManager();
		// On restore the existing instances are looked up by tag rather than added again. These
		// tags must match the ones used when adding below.
		if (savedInstanceState != null) {
			// 恢复Fragment
			messageFragment = (MessageFragment) fManager.findFragmentByTag("messageFragment");
			conversationListFragment = (ConversationListFragment)fManager.findFragmentByTag("conversationListFragment");
		} else {
			messageFragment = new MessageFragment();
			conversationListFragment = new ConversationListFragment();
			Uri uri = Uri.parse("rong://"
					+ getActivity().getApplicationInfo().packageName)
					.buildUpon()
					.appendPath("conversationlist")
					.appendQueryParameter(
							Conversation.ConversationType.PRIVATE.getName(),
							"false") // 私聊——否显示。
					.appendQueryParameter(
							Conversation.ConversationType.DISCUSSION.getName(),
							"false") // 设置讨论组——否显示。
					.appendQueryParameter(
							Conversation.ConversationType.GROUP.getName(),
							"false") // 群组——否显示。
					.build();
			conversationListFragment.setUri(uri);

			// 新建一个事务
			FragmentTransaction fragmentTransaction = getChildFragmentManager()
					.beginTransaction();

			// 传入要添加的碎片
			fragmentTransaction.add(R.id.fragment, conversationListFragment, "conversationListFragment");
			// Both children share one container, and show/hide decides which one is visible.
			// System messages start visible to match the initially checked first radio button.
			fragmentTransaction.add(R.id.fragment, messageFragment, "messageFragment");
			fragmentTransaction.show(messageFragment);
			fragmentTransaction.hide(conversationListFragment);
			// 提交
			fragmentTransaction.commit();
		}
	}

	/**
	 * 绑定控件
	 * */
	private void initView() {
		radioButton1 = (RadioButton) view.findViewById(R.id.radioButton1);
		radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		message_count = (TextView) view.findViewById(R.id.message_count);

		// Checked before the listener is attached, so no transaction runs here; the initial
		// visibility comes from initFragment.
		radioGroup.check(R.id.radioButton1);
		pageIndex = R.id.radioButton1;
		radioGroup.setOnCheckedChangeListener(new MyCheckedChangeListener());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// The badge is refreshed only for a logged-in user (non-empty id); otherwise it is hidden
		// and the RongIM count is reset to 0. The timer runs only while this tab is visible and is
		// also stopped in onPause.
		if (!hidden) {

			if (!PreferencesManager.getInstance(getActivity()).getUserId().equals("")) {
				getSysMessage();
			} else {
				message_count.setVisibility(View.GONE);
				RongIMServer.getInstance().setMessageCount(0);
			}
			startLoadMessage();
		} else {
			stopLoadMessage();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		stopLoadMessage();
	}

	@Override
	public void onResume() {
		super.onResume();
		startLoadMessage();
	}

	private void getSysMessage() {

		int sysMessage = 0;
		// sysMessage is fixed at 0, so the badge equals the RongIM unread count. For example, 3
		// unread shows "3" and 0 hides the badge.
		int count = RongIMServer.getInstance().getMessageCount() + sysMessage;
		
		RongIMServer.getInstance().setSysMessageCount(sysMessage);
		
		if (count > 0) {
			message_count.setVisibility(View.VISIBLE);
			message_count.setText(count + "");
		} else {
			message_count.setVisibility(View.GONE);
		}
	}

	class MyCheckedChangeListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// 每次选择后都必须重新开启事务，提交后事务失效
			FragmentTransaction fragmentTransaction = getChildFragmentManager()
					.beginTransaction();
			switch (checkedId) {
			case R.id.radioButton1:
				fragmentTransaction.show(messageFragment);
				fragmentTransaction.hide(conversationListFragment);
				pageIndex = checkedId;
				break;
			case R.id.radioButton2:
				fragmentTransaction.show(conversationListFragment);
				fragmentTransaction.hide(messageFragment);
				pageIndex = checkedId;
				break;
			default:
				break;
			}
			// Allowing state loss avoids an IllegalStateException when the tab is switched after
			// the activity has saved its state. That switch is then not restored.
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	private void loadDataFriend() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userID",
				PreferencesManager.getInstance(getActivity()).getUserId()));
		params.add(new BasicNameValuePair("status", "1"));
		params.add(new BasicNameValuePair("pageno", "1"));
		// A single page of 500, so only the first 500 friends are cached.
		params.add(new BasicNameValuePair("pagesize", "500"));
		MeFriendHandler handler = new MeFriendHandler(getActivity(), params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<FriendEntity>() {

			@Override
			public void onPushDataEvent(List<FriendEntity> list) {
				UserInfosDao mUserInfosDao = DBManager.getInstance(
						getActivity()).getDaoSession().getUserInfosDao();
				for (int i = 0; i < list.size(); i++) {
					FriendEntity entity = list.get(i);

					UserInfos f = new UserInfos();
					f.setUserid(entity.getUserID());
					f.setUsername(entity.getNickname());
					f.setPortrait(entity.getHeadPortrait());
					// Matches the status value requested above.
					f.setStatus("1");
					// insertOrReplace lets repeated loads overwrite rows with the same key instead
					// of failing.
					mUserInfosDao.insertOrReplace(f);
					// Updates RongIM's cache so conversations show the current nickname and
					// avatar.
					RongIM.getInstance().refreshUserInfoCache(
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
		params.add(new BasicNameValuePair("userID",
				PreferencesManager.getInstance(getActivity()).getUserId()));
		BaseHandler handler = new BaseHandler(getActivity(),
				App.WsMethod.getTGroupList, params);
		handler.hintInfo = "";
		handler.setOnPushDataListener(new BaseHandler.OnPushDataListener<JSONObject>() {

			@Override
			public void onPushDataEvent(List<JSONObject> list) {
				try {
					JSONObject array = new JSONObject(list.get(0).getString(
							"data"));
					JSONArray entities = new JSONArray(
							array.getString("datalist"));
					// Rebuilt on each load and handed over whole, replacing the previous map. A
					// duplicate id keeps the last entry.
					HashMap<String, Group> groupMap = new HashMap<>();
					for (int i = 0; i < entities.length(); i++) {
						JSONObject o = (JSONObject) entities.opt(i);
						Group group = new Group(o.getString("id"),o.getString("groupName"), Uri.parse(o.getString("picUrl")));
						
						groupMap.put(o.getString("id"), group);
						
						RongIM.getInstance().refreshGroupInfoCache(new Group(o.getString("id"),o.getString("groupName"), Uri.parse(o.getString("picUrl"))));
					}
					RongIMServer.getInstance().setGroupMap(groupMap);
				} catch (JSONException e) {
					UIHelper.shoToastMessage(getActivity(), e.getMessage());
				}
			}
		});
		handler.Start();
	}
}
