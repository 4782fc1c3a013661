/*
 * Checks what opening the Messages tab does with server data. It shows badges per kind, fills
 * RongIM's user and group caches and the local DBManager store with names, and lists a chat opened
 * elsewhere in the app. The rows are put straight into the store: a friendship stored from the
 * friend's side, a group the friend owns, and the friend's comment on my note.
 */
package com.beldatro.tv.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.beldatro.tv.R;
import com.beldatro.tv.activity.MainActivity;
import com.beldatro.tv.activity.UserInfo3Activity;
import com.beldatro.tv.database.DBManager;

import io.rong.imkit.RongIM;

import org.json.JSONObject;
import org.junit.Test;

public class MessagesTabTest extends Friends {

	// Badges per kind from the server, friends and groups in the chat caches, chats opened by the app listed.
	@Test
	public void messagesTabShowsNewKindsFillsTheChatCachesAndListsTheOpenedChats() throws Exception {
		JSONObject me = login("13800000001", "阿明");
		JSONObject bo = server.store.newUser("13800000002", "小林");
		// The friendship is stored with bo as userID; bo's name is still expected in the caches.
		row("friend", "{userID:'" + id(bo) + "',friendUserID:'" + id(me) + "',status:'1'}");
		final JSONObject group = row("group", "{userID:'" + id(bo) + "',groupName:'周末影评群',picUrl:'',categoryID:''}");
		JSONObject note = row("note", "{userID:'" + id(me) + "',contents:'今晚更新',type:'1',cover:''}");
		// cType '2' with cID set to my note's id makes this bo's comment on my note.
		row("comment", "{cType:'2',cID:'" + id(note) + "',userID:'" + id(bo) + "',contents:'好看'}");

		MainActivity main = start(MainActivity.class);
		final View tab = messagesTab(main);
		// The badge and the cached group name arrive separately, so the wait covers both before
		// any assertion.
		waitFor(() -> tab.findViewById(R.id.itemNew3).getVisibility() == View.VISIBLE
				&& RongIM.getInstance().getGroupInfoFromCache(id(group)) != null
				&& "周末影评群".equals(RongIM.getInstance().getGroupInfoFromCache(id(group)).getName()));
		// No answers exist, so the itemNew4 badge stays hidden.
		assertEquals(View.GONE, tab.findViewById(R.id.itemNew4).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.itemNew6).getVisibility()); // the welcome message
		assertEquals("小林", RongIM.getInstance().getUserInfoFromCache(id(bo)).getName());
		assertEquals("周末影评群", RongIM.getInstance().getGroupInfoFromCache(id(group)).getName());
		// The same nickname is kept in the local database's user table, loaded by bo's id.
		assertEquals("小林", DBManager.getInstance(main).getDaoSession().getUserInfosDao().load(id(bo)).getUsername());

		// A chat the app opens (from the friend's card) is listed under 聊天.
		UserInfo3Activity card = start(UserInfo3Activity.class, new Intent(main, UserInfo3Activity.class).putExtra("id", id(bo)));
		waitFor(() -> card.findViewById(R.id.btnMessage).getVisibility() == View.VISIBLE);
		card.findViewById(R.id.btnMessage).performClick();
		((RadioButton) tab.findViewById(R.id.radioButton2)).performClick();
		settle();
		// radioButton2 switches the tab to its chat list, the child fragment tagged
		// conversationListFragment, which must list the chat just opened with bo.
		View chats = MainActivity.mainMessageFragment.getChildFragmentManager().findFragmentByTag("conversationListFragment").getView();
		assertTrue(shows(chats, "小林"));
	}
}
