/*
 * Opens another user's page (UserInfoActivity) and checks that its pager shows the user, their
 * note and their question, then sends a friend request from it. The request is checked on screen,
 * where the add button gives way to a status layout, and in the store, which must hold exactly one
 * row from me to bo.
 */
package com.beldatro.tv.friends;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.beldatro.tv.R;
import com.beldatro.tv.activity.UserInfoActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserPagesTest extends Friends {

	// A user's page shows them, their posts and questions, and sends a friend request.
	@Test
	public void usersPageShowsPostsAndQuestionsAndAddsAFriend() throws Exception {
		final JSONObject me = login("13800000001", "阿明");
		final JSONObject bo = server.store.newUser("13800000002", "阿博");
		row("note", "{userID:'" + id(bo) + "',contents:'今晚更新',type:'1',cover:'',sortID:'1'}");
		row("ask", "{userID:'" + id(bo) + "',title:'结局是什么',contents:'',picUrl:''}");
		final UserInfoActivity page = start(UserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("id", id(bo)));
		final View pager = page.findViewById(R.id.viewpager);
		waitFor(() -> shows(pager, "阿博") && shows(pager, "今晚更新") && shows(pager, "结局是什么"));
		((RadioButton) page.findViewById(R.id.radioButton2)).performClick();
		// Lets the tab switch finish before the add button is clicked.
		settle();
		page.findViewById(R.id.btnAdd).performClick();
		waitFor(() -> page.findViewById(R.id.layStatus).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.btnAdd).getVisibility());
		assertEquals(1, server.store.where("friend", f -> id(me).equals(f.optString("userID")) && id(bo).equals(f.optString("friendUserID"))).size());
	}
}
