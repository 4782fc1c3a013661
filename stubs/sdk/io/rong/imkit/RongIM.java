/*
 * Stand-in for the RongCloud IMKit SDK's RongIM. Chat is a cloud service that is not rebuilt:
 * connect answers success, the user/group info caches and providers are kept in memory, and
 * the conversations the app opens (startPrivateChat / startGroupChat) are recorded so that
 * ConversationListFragment can list them. Quiet hours live in RongIMClient; the receive-sound
 * flag is kept here.
 */
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongIM {

	public interface OnReceiveUnreadCountChangedListener {
		void onMessageIncreased(int count);
	}

	public interface UserInfoProvider {
		UserInfo getUserInfo(String userId);
	}

	public interface GroupInfoProvider {
		Group getGroupInfo(String groupId);
	}

	private static final RongIM instance = new RongIM();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private static String currentUserId;
	private static UserInfoProvider userInfoProvider;
	private static GroupInfoProvider groupInfoProvider;

	private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();
	private final Map<String, Group> groupInfoCache = new HashMap<String, Group>();
	private final List<Conversation> conversations = new ArrayList<Conversation>();
	private OnReceiveUnreadCountChangedListener unreadListener;
	private Conversation.ConversationType[] unreadTypes;
	private boolean receiveMessageSound = true;

	public static RongIM getInstance() {
		return instance;
	}

	/** Nothing to set up: there is no cloud connection. */
	public static void init(Context context) {
	}

	/**
	 * Answers onSuccess on the main thread. The user id is what the token names: a token
	 * "userId:secret" names userId; any other token is taken as the user id itself.
	 */
	public static RongIMClient connect(String token, final RongIMClient.ConnectCallback callback) {
		int i = token.indexOf(':');
		final String userId = i > 0 ? token.substring(0, i) : token;
		currentUserId = userId;
		if (callback != null) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(userId);
				}
			});
		}
		return RongIMClient.getInstance();
	}

	public static String getCurrentUserId() {
		return currentUserId;
	}

	public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
		userInfoProvider = provider;
	}

	public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
		groupInfoProvider = provider;
	}

	public static UserInfoProvider getUserInfoProvider() {
		return userInfoProvider;
	}

	public static GroupInfoProvider getGroupInfoProvider() {
		return groupInfoProvider;
	}

	public RongIMClient getRongIMClient() {
		return RongIMClient.getInstance();
	}

	public void refreshUserInfoCache(UserInfo userInfo) {
		userInfoCache.put(userInfo.getUserId(), userInfo);
	}

	public void refreshGroupInfoCache(Group group) {
		groupInfoCache.put(group.getId(), group);
	}

	public UserInfo getUserInfoFromCache(String userId) {
		return userInfoCache.get(userId);
	}

	public Group getGroupInfoFromCache(String groupId) {
		return groupInfoCache.get(groupId);
	}

	public void setOnReceiveUnreadCountChangedListener(OnReceiveUnreadCountChangedListener listener,
			Conversation.ConversationType... types) {
		unreadListener = listener;
		unreadTypes = types;
	}

	public OnReceiveUnreadCountChangedListener getOnReceiveUnreadCountChangedListener() {
		return unreadListener;
	}

	public Conversation.ConversationType[] getUnreadCountConversationTypes() {
		return unreadTypes;
	}

	/** false: incoming messages make no sound. */
	public void setReceiveMessageSound(boolean sound) {
		receiveMessageSound = sound;
	}

	public boolean isReceiveMessageSound() {
		return receiveMessageSound;
	}

	/** Records the private conversation; no chat screen is opened. */
	public void startPrivateChat(Context context, String targetUserId, String title) {
		openConversation(Conversation.ConversationType.PRIVATE, targetUserId, title);
	}

	/** Records the group conversation; no chat screen is opened. */
	public void startGroupChat(Context context, String targetGroupId, String title) {
		openConversation(Conversation.ConversationType.GROUP, targetGroupId, title);
	}

	/** The opened conversations, the most recently opened first. */
	public List<Conversation> getConversationList() {
		return new ArrayList<Conversation>(conversations);
	}

	private void openConversation(Conversation.ConversationType type, String targetId, String title) {
		for (int i = 0; i < conversations.size(); i++) {
			Conversation c = conversations.get(i);
			if (c.getConversationType() == type && c.getTargetId().equals(targetId)) {
				conversations.remove(i);
				break;
			}
		}
		conversations.add(0, new Conversation(type, targetId, title));
	}
}
