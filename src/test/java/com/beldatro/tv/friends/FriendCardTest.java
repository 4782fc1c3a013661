/*
 * Drives the user card screen (UserInfo3Activity) against the test server's store. It reaches a
 * card from the people search, then adds friends, chats and deletes, and it checks the card's
 * guards for a logged-out user and for one's own card. Rows are created or changed directly in the
 * store. The JSONObject returned for a row shows the server's later changes, and a put on it
 * changes what later requests see. Before each click the test waits for the screen's reply,
 * because the action buttons only show once the card has loaded.
 */
package com.beldatro.tv.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.beldatro.tv.R;
import com.beldatro.tv.activity.LoginActivity;
import com.beldatro.tv.activity.MeAddFriendActivity;
import com.beldatro.tv.activity.MeAddNewFriendActivity;
import com.beldatro.tv.activity.UserInfo3Activity;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import io.rong.imkit.RongIM;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class FriendCardTest extends Friends {

	// From a found user's row: add (the other side asked first: go review), add, chat, delete.
	@Test
	public void friendCardAddsChatsAndDeletes() throws Exception {
		final JSONObject me = login("13800000001", "阿明");
		final JSONObject bo = server.store.newUser("13800000002", "阿博");
		final JSONObject cy = server.store.newUser("13800000003", "阿成");
		// A pending request from bo to me, with status '0'. It is kept so it can later be marked
		// agreed by hand.
		final JSONObject boAsks = row("friend", "{userID:'" + id(bo) + "',friendUserID:'" + id(me) + "',status:'0'}");
		MeAddNewFriendActivity search = start(MeAddNewFriendActivity.class);
		final View list = search.findViewById(R.id.lstData);
		// The search list is filled asynchronously, so the rows can only be used once bo's name
		// appears.
		waitFor(() -> shows(list, "阿博"));
		ListView rows = ((PullToRefreshListView) list).getRefreshableView();
		// Child indexes count the pull-to-refresh header views first, so headers + 1 is the second
		// data row. The next assertion shows it is bo's row, and its item layout opens the card
		// with bo's id.
		rows.getChildAt(rows.getHeaderViewsCount() + 1).findViewById(R.id.layItem).performClick();
		Intent intent = started(search);
		assertEquals(id(bo), intent.getStringExtra("id"));

		UserInfo3Activity card = start(UserInfo3Activity.class, intent);
		// Waits until the card has shown bo's name and offers the add button, since the click
		// below needs both.
		waitFor(() -> shows(card.findViewById(R.id.lblName), "阿博") && card.findViewById(R.id.btnAddFriends).getVisibility() == View.VISIBLE);
		card.findViewById(R.id.btnAddFriends).performClick();
		// Because bo already asked, adding shows a dialog instead of sending a request. Its text
		// says the other side has already applied to add me.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog review = ShadowDialog.getLatestDialog();
		assertTrue(shows(review.findViewById(R.id.lblContent), "对方已申请加你为好友"));
		review.findViewById(R.id.confirm_btn).performClick();
		// Confirming the dialog sends me to the requests screen, MeAddFriendActivity, to review
		// bo's request.
		assertEquals(MeAddFriendActivity.class.getName(), started(card).getComponent().getClassName());
		boAsks.put("status", "1"); // reviewed and agreed there

		// A card for cy, who has not asked, so pressing add here sends a request directly.
		final UserInfo3Activity card2 = start(UserInfo3Activity.class, new Intent(card, UserInfo3Activity.class).putExtra("id", id(cy)));
		waitFor(() -> card2.findViewById(R.id.btnAddFriends).getVisibility() == View.VISIBLE);
		card2.findViewById(R.id.btnAddFriends).performClick();
		// btnStatus replaces the add button once the request is sent. Exactly one me→cy row must
		// then exist, so a second stored request would fail the count.
		waitFor(() -> card2.findViewById(R.id.btnStatus).getVisibility() == View.VISIBLE);
		assertEquals(1, server.store.where("friend", f -> id(me).equals(f.optString("userID")) && id(cy).equals(f.optString("friendUserID"))).size());

		final UserInfo3Activity card3 = start(UserInfo3Activity.class, new Intent(card, UserInfo3Activity.class).putExtra("id", id(bo)));
		// With bo's request now agreed, bo's card offers chat.
		waitFor(() -> card3.findViewById(R.id.btnMessage).getVisibility() == View.VISIBLE);
		card3.findViewById(R.id.btnMessage).performClick();
		// Chatting opens a RongIM conversation whose title is bo's nickname, first in the
		// conversation list.
		assertEquals("阿博", RongIM.getInstance().getConversationList().get(0).getConversationTitle());
		card3.findViewById(R.id.btnDel).performClick();
		waitFor(() -> card3.findViewById(R.id.btnAddFriends).getVisibility() == View.VISIBLE);
		// After the delete the card offers add again, and no friend row with status '1' is left.
		// The friendship with bo is gone, and the pending me→cy row does not count.
		assertEquals(0, server.store.where("friend", f -> "1".equals(f.optString("status"))).size());
	}

	// The card's checks: adding needs a stored user; one's own card offers no action, and chat with oneself is refused.
	@Test
	public void addNeedsLoginAndOwnCardOffersNothing() throws Exception {
		// There is no login here, so the card is viewed logged out.
		final JSONObject bo = server.store.newUser("13800000002", "阿博");
		final UserInfo3Activity card = start(UserInfo3Activity.class, new Intent(RuntimeEnvironment.getApplication(), UserInfo3Activity.class).putExtra("id", id(bo)));
		waitFor(() -> card.findViewById(R.id.btnAddFriends).getVisibility() == View.VISIBLE);
		card.findViewById(R.id.btnAddFriends).performClick();
		// Adding while logged out opens LoginActivity instead of sending.
		assertEquals(LoginActivity.class.getName(), started(card).getComponent().getClassName());
		// Lets any pending work finish, so the empty-table check cannot pass just because a send
		// is still under way.
		settle();
		assertTrue(server.store.table("friend").isEmpty());

		JSONObject me = login("13800000001", "阿明");
		final UserInfo3Activity own = start(UserInfo3Activity.class, new Intent(card, UserInfo3Activity.class).putExtra("id", id(me)));
		waitFor(() -> shows(own.findViewById(R.id.lblName), "阿明"));
		// On one's own card all four action buttons are hidden.
		for (int button : new int[] { R.id.btnAddFriends, R.id.btnMessage, R.id.btnDel, R.id.btnStatus }) {
			assertEquals(View.GONE, own.findViewById(button).getVisibility());
		}
		// performClick still fires on a GONE view, so this reaches the handler's own guard.
		// Chatting with oneself is refused with a toast saying so.
		own.findViewById(R.id.btnMessage).performClick();
		assertEquals("不能和自己聊天", toast());
	}
}
