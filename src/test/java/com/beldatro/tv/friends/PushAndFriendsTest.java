/*
 * Drives JPush custom messages through the app's broadcast receiver and the popup it opens, and
 * the My Friends list reached from the Me tab. pushed sends the broadcast, runs the main looper so
 * the receiver acts, and starts the popup from the intent the receiver queued. Confirming the
 * popup opens the message centre only when orderType is empty, and it finishes the popup either
 * way. The second test checks that a friendship stored from the friend's side is listed for me and
 * opens the friend's card.
 */
package com.beldatro.tv.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.beldatro.tv.R;
import com.beldatro.tv.activity.JpushMessageActivity;
import com.beldatro.tv.activity.MainActivity;
import com.beldatro.tv.activity.MeFriendActivity;
import com.beldatro.tv.activity.MessageActivity;
import com.beldatro.tv.activity.UserInfo3Activity;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PushAndFriendsTest extends Friends {

	// A push opens the message centre, which fills the chat caches; "我的好友" opens my friends.
	@Test
	public void pushWithoutOrderTypeOpensTheMessageCentre() throws Exception {
		JSONObject me = login("13800000001", "阿明");
		JSONObject bo = server.store.newUser("13800000002", "老周");
		// The friendship is stored from my side, and the message centre must still cache bo's
		// name.
		row("friend", "{userID:'" + id(me) + "',friendUserID:'" + id(bo) + "',status:'1'}");
		// The extras are JSON with an empty orderType, the case that leads to the message centre.
		JpushMessageActivity popup = pushed("你有新的好友消息", "{orderNo:'',orderType:''}");
		assertTrue(shows(popup.findViewById(R.id.lblContent), "你有新的好友消息"));
		popup.findViewById(R.id.confirm_btn).performClick();
		Intent next = started(popup);
		assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(popup.isFinishing());

		MessageActivity centre = start(MessageActivity.class, next);
		// The centre fills RongIM's user cache asynchronously, so the wait covers the load before
		// the name is asserted.
		waitFor(() -> RongIM.getInstance().getUserInfoFromCache(id(bo)) != null
				&& "老周".equals(RongIM.getInstance().getUserInfoFromCache(id(bo)).getName()));
		assertEquals("老周", RongIM.getInstance().getUserInfoFromCache(id(bo)).getName());
		assertTrue(shows(centre.findViewById(R.id.fragment), "系统消息"));
		centre.findViewById(R.id.btnOrder).performClick();
		// btnOrder on the centre opens MeFriendActivity.
		assertEquals(MeFriendActivity.class.getName(), started(centre).getComponent().getClassName());

		// A push about an order does not open the message centre.
		popup = pushed("订单已发货", "{orderNo:'A1',orderType:'1'}");
		popup.findViewById(R.id.confirm_btn).performClick();
		// With orderType '1' the confirm starts nothing.
		assertNull(started(popup));
		assertTrue(popup.isFinishing());
	}

	/** JPush's custom-message broadcast, as JPush sends it; the screen the app's receiver opens. */
	private static JpushMessageActivity pushed(String message, String extras) {
		// The category is the app's package name and the keys are JPush's own action and extras,
		// so the app's receiver matches the broadcast.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.beldatro.tv")
				.putExtra(JPushInterface.EXTRA_MESSAGE, message).putExtra(JPushInterface.EXTRA_EXTRA, extras));
		// Idling the main looper runs the receiver, which starts the popup, before its intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity removes the intent from the queue, so each call returns the next
		// screen started.
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(JpushMessageActivity.class.getName(), open.getComponent().getClassName());
		return start(JpushMessageActivity.class, open);
	}

	// My friends, from the Me tab: both sides of a friendship list each other; a row opens the friend's card.
	@Test
	public void myFriendsFromTheMeTabOpenTheFriendsCard() throws Exception {
		JSONObject me = login("13800000001", "阿明");
		JSONObject bo = server.store.newUser("13800000002", "阿博");
		server.store.newUser("13800000003", "阿成");
		// The friendship is stored with bo as userID, and the list for me must still show bo.
		row("friend", "{userID:'" + id(bo) + "',friendUserID:'" + id(me) + "',status:'1'}");
		MainActivity main = start(MainActivity.class);
		// The tab bar is the second child of layMain.
		RadioGroup tabs = (RadioGroup) ((ViewGroup) main.findViewById(R.id.layMain)).getChildAt(1);
		((RadioButton) tabs.findViewById(R.id.radioButton4)).performClick();
		main.mainMeFragment.getView().findViewById(R.id.layFriend).performClick();
		MeFriendActivity friends = start(MeFriendActivity.class, started(main));
		final ListView list = (ListView) friends.findViewById(R.id.lstData);
		waitFor(() -> shows(list, "阿博"));
		// Exactly one entry, so cy, who has no friend row, is not listed.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent card = started(friends);
		assertEquals(UserInfo3Activity.class.getName(), card.getComponent().getClassName());
		assertEquals(id(bo), card.getStringExtra("id"));
		// Without paging arguments, bo's list from the server names me as friendUserID.
		assertEquals(id(me), call("getMyFriendsList", "userID", id(bo), "status", "1").getJSONObject("data")
				.getJSONArray("datalist").getJSONObject(0).getString("friendUserID"));
	}
}
