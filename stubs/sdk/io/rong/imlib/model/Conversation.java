/*
 * Stand-in for the RongCloud IM SDK's Conversation (the chat cloud service is not rebuilt):
 * a conversation the app opened, {type, targetId, title}, plus the SDK's two enums.
 */
package io.rong.imlib.model;

public class Conversation {

	public enum ConversationType {
		PRIVATE("private"), DISCUSSION("discussion"), GROUP("group"), SYSTEM("system"),
		APP_PUBLIC_SERVICE("app_public_service"), PUBLIC_SERVICE("public_service");

		private final String name;

		ConversationType(String name) {
			this.name = name;
		}

		/** The key used in conversation-list URIs, e.g. "private". */
		public String getName() {
			return name;
		}
	}

	public enum ConversationNotificationStatus {
		DO_NOT_DISTURB, NOTIFY
	}

	private ConversationType conversationType;
	private String targetId;
	private String conversationTitle;

	public Conversation(ConversationType conversationType, String targetId, String conversationTitle) {
		this.conversationType = conversationType;
		this.targetId = targetId;
		this.conversationTitle = conversationTitle;
	}

	public ConversationType getConversationType() {
		return conversationType;
	}

	public String getTargetId() {
		return targetId;
	}

	public String getConversationTitle() {
		return conversationTitle;
	}

	public void setConversationTitle(String conversationTitle) {
		this.conversationTitle = conversationTitle;
	}
}
