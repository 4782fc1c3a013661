/*
 * Stand-in for the RongCloud IM SDK's RongIMClient (the chat cloud service is not rebuilt).
 * It keeps per-conversation notification status (default NOTIFY) and the notification quiet
 * hours as plain values; every callback is answered on the main thread.
 */
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.model.Conversation;

public class RongIMClient {

	/**
	 * Only UNKNOWN here, and nothing in this stub reports an error; the RongCloud SDK's ErrorCode
	 * has many codes for its server and network failures.
	 */
	public enum ErrorCode {
		UNKNOWN
	}

	public static abstract class ResultCallback<T> {
		public abstract void onSuccess(T t);

		public abstract void onError(ErrorCode errorCode);
	}

	public static abstract class OperationCallback {
		public abstract void onSuccess();

		public abstract void onError(ErrorCode errorCode);
	}

	/** onSuccess gets the connected user id. */
	public static abstract class ConnectCallback extends ResultCallback<String> {
		public abstract void onTokenIncorrect();
	}

	private static final RongIMClient instance = new RongIMClient();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final Map<String, Conversation.ConversationNotificationStatus> statuses = new HashMap<String, Conversation.ConversationNotificationStatus>();
	private String quietHoursStartTime;
	private int quietHoursSpanMinutes;

	public static RongIMClient getInstance() {
		return instance;
	}

	static void postToMain(Runnable r) {
		mainHandler.post(r);
	}

	private static String key(Conversation.ConversationType type, String targetId) {
		return type.getName() + ":" + targetId;
	}

	public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
			final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
		// A conversation that was never set answers NOTIFY. Settings live only in this map, so
		// they reset when the process restarts.
		Conversation.ConversationNotificationStatus s = statuses.get(key(type, targetId));
		final Conversation.ConversationNotificationStatus status = s == null
				? Conversation.ConversationNotificationStatus.NOTIFY : s;
		if (callback != null) {
			postToMain(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(status);
				}
			});
		}
	}

	public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
			final Conversation.ConversationNotificationStatus status,
			final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
		statuses.put(key(type, targetId), status);
		if (callback != null) {
			postToMain(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(status);
				}
			});
		}
	}

	/** Mutes notifications for spanMinutes from startTime ("HH:mm:ss"). */
	public void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback) {
		quietHoursStartTime = startTime;
		quietHoursSpanMinutes = spanMinutes;
		answer(callback);
	}

	public void removeNotificationQuietHours(OperationCallback callback) {
		quietHoursStartTime = null;
		quietHoursSpanMinutes = 0;
		answer(callback);
	}

	/** The quiet hours' start, or null when none are set. */
	public String getNotificationQuietHoursStartTime() {
		return quietHoursStartTime;
	}

	public int getNotificationQuietHoursSpanMinutes() {
		return quietHoursSpanMinutes;
	}

	private void answer(final OperationCallback callback) {
		if (callback != null) {
			postToMain(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess();
				}
			});
		}
	}
}
