package com.beldatro.tv.service;

import android.content.Context;

import com.beldatro.tv.tool.PreferencesManager;

import java.util.HashMap;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Group;

/**
 * The app's wrapper around RongIM chat: connect, unread counts, quiet hours and sound, opening
 * private and group chats, and the group-info cache that RongCloudEvent answers from.
 */
public class RongIMServer {
	private static RongIMServer instance;
	/**
	 * The Rong unread count, set by the unread-count listeners.
	 */
	private static int messageCount = 0;
	private int sysMessageCount = 0;
	private HashMap<String, Group> groupMap = new HashMap<String, Group>();

	public static synchronized RongIMServer getInstance() {
		if (instance == null) {
			instance = new RongIMServer();
		}
		return instance;
	}

	/**
	 * Starts RongIM and applies the saved tone setting (MessageSettingActivity's chkVoice).
	 */
	public static void init(Context context) {
		RongIM.init(context.getApplicationContext());
		getInstance().setOnReceiveMessageListener(!PreferencesManager.getInstance(context).IsTone());
	}

	/**
	 * Connects with the login's msg_token.
	 */
	public void connect(Context context, String token) {
		RongIM.connect(token, new RongIMClient.ConnectCallback() {
			@Override
			public void onSuccess(String userId) {
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
			}

			@Override
			public void onTokenIncorrect() {
			}
		});
	}

	public static void setMessageCount(int count) {
		messageCount = count;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public void setSysMessageCount(int count) {
		sysMessageCount = count;
	}

	public int getSysMessageCount() {
		return sysMessageCount;
	}

	/**
	 * Mutes notifications for spanMinutes from startTime ("HH:mm:ss").
	 */
	public void setNotificationQuietHours(String startTime, int spanMinutes) {
		RongIM.getInstance().getRongIMClient().setNotificationQuietHours(startTime, spanMinutes,
				new RongIMClient.OperationCallback() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
					}
				});
	}

	public void removeNotificationQuietHours() {
		RongIM.getInstance().getRongIMClient().removeNotificationQuietHours(
				new RongIMClient.OperationCallback() {
					@Override
					public void onSuccess() {
					}

					@Override
					public void onError(RongIMClient.ErrorCode errorCode) {
					}
				});
	}

	/**
	 * true: incoming messages make no sound.
	 */
	public void setOnReceiveMessageListener(boolean noSound) {
		RongIM.getInstance().setReceiveMessageSound(!noSound);
	}

	public void startPrivateChat(Context context, String userId, String title) {
		RongIM.getInstance().startPrivateChat(context, userId, title);
	}

	public void startGroupChat(Context context, String groupId, String groupName) {
		RongIM.getInstance().startGroupChat(context, groupId, groupName);
	}

	/**
	 * The user's groups by id, loaded by MessageActivity / MainMessageFragment.
	 */
	public void setGroupMap(HashMap<String, Group> groupMap) {
		this.groupMap = groupMap;
	}

	public HashMap<String, Group> getGroupMap() {
		return groupMap;
	}
}
