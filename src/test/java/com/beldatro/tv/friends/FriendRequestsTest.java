/*
 * Covers friend requests from both ends. The receiver accepts or rejects them from the Messages
 * tab's requests screen, and a sender finds people by nickname and sends a request. Requests are
 * friend rows with status '0' put straight into the store. The screens change that status to '1'
 * on accept and '2' on reject, and the test reads the change back from the same row objects.
 * Results are checked on screen and through the server's list methods via call, as another client
 * would see them.
 */
package com.beldatro.tv.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.activity.GroupAddFriendActivity;
import com.beldatro.tv.activity.GroupInfoActivity;
import com.beldatro.tv.activity.GroupSettingActivity;
import com.beldatro.tv.activity.MainActivity;
import com.beldatro.tv.activity.MeAddFriendActivity;
import com.beldatro.tv.activity.MeAddNewFriendActivity;
import com.beldatro.tv.activity.UserInfoActivity;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FriendRequestsTest extends Friends {

	// The requests to me, from the Messages tab; an accepted friend is in both users' lists.
	@Test
	public void acceptAndRejectFriendRequests() throws Exception {
		JSONObject me = login("13800000001", "阿明");
		JSONObject bo = server.store.newUser("13800000002", "阿博");
		JSONObject cy = server.store.newUser("13800000003", "阿成");
		// Two pending requests to me, both with status '0' and the same request text.
		final JSONObject boAsks = row("friend", "{userID:'" + id(bo) + "',friendUserID:'" + id(me) + "',status:'0',info:'请求加你为好友'}");
		final JSONObject cyAsks = row("friend", "{userID:'" + id(cy) + "',friendUserID:'" + id(me) + "',status:'0',info:'请求加你为好友'}");

		MainActivity main = start(MainActivity.class);
		final View tab = messagesTab(main);
		// The test waits for the itemNew2 badge before opening the requests entry, layItem3.
		waitFor(() -> tab.findViewById(R.id.itemNew2).getVisibility() == View.VISIBLE);
		tab.findViewById(R.id.layItem3).performClick();
		MeAddFriendActivity screen = start(MeAddFriendActivity.class, started(main));
		final ListView list = (ListView) screen.findViewById(R.id.listView);
		waitFor(() -> shows(list, "阿博") && shows(list, "阿成"));
		// cy's request is the first row although it was stored second. The name check confirms
		// that before its reject button is pressed.
		View cyRow = list.getChildAt(0);
		assertEquals("阿成", ((TextView) cyRow.findViewById(R.id.name)).getText().toString());
		cyRow.findViewById(R.id.button1).performClick();
		// button1 rejects. The wait ends only when the stored status is '2' and cy's row has left
		// the list.
		waitFor(() -> "2".equals(cyAsks.optString("status")) && !shows(list, "阿成"));
		// After the reject only bo's row is left, at index 0, and its button accepts.
		list.getChildAt(0).findViewById(R.id.button).performClick();
		// Accepting sets status '1' and empties the list, which then shows the placeholder 暂无数据.
		waitFor(() -> "1".equals(boAsks.optString("status")) && !shows(list, "阿博") && shows(list, "暂无数据"));

		// One accepted row makes each side list the other. My list has bo under userID, and bo's
		// list has me under userID.
		assertEquals(id(bo), friends(me).getJSONObject(0).getString("userID"));
		assertEquals(id(me), friends(bo).getJSONObject(0).getString("userID"));
		// A rejected sender gains no friend.
		assertEquals(0, friends(cy).length());
		// The rejection leaves cy a system message whose text starts with the rejecter's nickname,
		// read as cy through getSystemMsgList.
		assertEquals("阿明拒绝了你的好友申请", call("getSystemMsgList", "userID", id(cy)).getJSONObject("data").getJSONArray("datalist").getJSONObject(0).getString("contents"));
	}

	// Find people by nickname and ask one to be a friend; the avatar opens their page.
	@Test
	public void findPeopleAndSendARequest() throws Exception {
		JSONObject me = login("13800000001", "阿明");
		// bo's nickname starts with 小 so the keyword search can single him out.
		final JSONObject bo = server.store.newUser("13800000002", "小博");
		server.store.newUser("13800000003", "阿成");
		// The owner of a group: its page's 群管理, 邀请好友, then the search at the top of the friends list.
		JSONObject g = row("group", "{userID:'" + id(me) + "',groupName:'影迷',contents:'简介',picUrl:'',categoryID:'3689',level:'1',grow:'0'}");
		// My own joined membership with userType '1', which lets the group page show 群管理 to me.
		row("groupmember", "{groupID:'" + id(g) + "',userID:'" + id(me) + "',userType:'1',joinStatus:'1'}");
		GroupInfoActivity group = start(GroupInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class).putExtra("id", id(g)));
		waitFor(() -> group.findViewById(R.id.btnGuanli).isShown());
		group.findViewById(R.id.btnGuanli).performClick();
		GroupSettingActivity setting = start(GroupSettingActivity.class, started(group));
		text(setting.getWindow().getDecorView(), "邀请好友").performClick();
		GroupAddFriendActivity invite = start(GroupAddFriendActivity.class, started(setting));
		// linearLayout2 on the invite screen opens the people search, MeAddNewFriendActivity.
		invite.findViewById(R.id.linearLayout2).performClick();
		Intent open = started(invite);
		assertEquals(MeAddNewFriendActivity.class.getName(), open.getComponent().getClassName());
		MeAddNewFriendActivity screen = start(MeAddNewFriendActivity.class, open);
		final View list = screen.findViewById(R.id.lstData);
		waitFor(() -> shows(list, "小博") && shows(list, "阿成"));
		// The unfiltered list shows the other users but not the logged-in user.
		assertFalse(shows(list, "阿明"));

		EditText keyword = (EditText) screen.findViewById(R.id.txtKeyword);
		keyword.setText("小");
		// Sending from the keyboard action runs the search. The wait below ends when 阿成, who does
		// not match 小, drops out.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(() -> !shows(list, "阿成"));
		ListView rows = ((PullToRefreshListView) list).getRefreshableView();
		// The first data row after the header views, now the only match.
		final View row = rows.getChildAt(rows.getHeaderViewsCount());
		assertTrue(shows(row, "小博"));
		row.findViewById(R.id.button1).performClick();
		// button1 sends the request, and the row then reads 等待对方验证 (waiting for the other side's
		// verification).
		waitFor(() -> shows(row, "等待对方验证"));
		// Bound again, as scrolling does, the row still waits.
		rebind(rows);
		// Lets the rebind finish before the row is read again.
		settle();
		assertTrue(shows(rows.getChildAt(rows.getHeaderViewsCount()), "等待对方验证"));
		// Exactly one pending me→bo row, so neither the click nor the rebind stored a second
		// request.
		assertEquals(1, server.store.where("friend", f -> id(me).equals(f.optString("userID"))
				&& id(bo).equals(f.optString("friendUserID")) && "0".equals(f.optString("status"))).size());

		// The avatar opens the user's page, UserInfoActivity, passing bo's id as "id".
		row.findViewById(R.id.img).performClick();
		Intent page = started(screen);
		assertEquals(UserInfoActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(id(bo), page.getStringExtra("id"));
	}

	/**
	 * Reads a user's accepted friends (status '1') from the server as that user would. It asks for
	 * one page of up to 500 rows, so every friend here fits, and returns data.datalist.
	 */
	private static JSONArray friends(JSONObject user) throws Exception {
		return call("getMyFriendsList", "userID", id(user), "status", "1", "pageno", "1", "pagesize", "500").getJSONObject("data").getJSONArray("datalist");
	}
}
