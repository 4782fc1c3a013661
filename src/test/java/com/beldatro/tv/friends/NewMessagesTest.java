/*
 * Opens each kind of new message from the Messages tab, checks the list each kind shows, and then
 * checks that listing marked the kinds read. Three parallel arrays hold the items, the type extra
 * each passes to MeMessage1Activity, and the text expected in its list; they are walked together
 * by index. A reply the logged-in user made on their own note is stored too, and no list may show
 * it.
 */
package com.beldatro.tv.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.beldatro.tv.R;
import com.beldatro.tv.activity.MainActivity;
import com.beldatro.tv.activity.MeMessage1Activity;
import com.beldatro.tv.activity.WebViewActivity;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class NewMessagesTest extends Friends {

	// New comments, answers, likes and system messages, each opened from its row of the Messages tab.
	@Test
	public void eachKindListsWhatOthersDidAndListingMarksItRead() throws Exception {
		JSONObject me = login("13800000001", "阿明");
		JSONObject bo = server.store.newUser("13800000002", "阿博");
		// The note's cover points at a file under the test server's base address.
		JSONObject note = row("note", "{userID:'" + id(me) + "',contents:'今晚更新',type:'2',cover:'" + server.store.base + "files/poster.png'}");
		JSONObject ask = row("ask", "{userID:'" + id(me) + "',title:'结局是什么',picUrl:''}");
		row("comment", "{cType:'2',cID:'" + id(note) + "',userID:'" + id(bo) + "',contents:'剧情好看'}");
		// cType '3' against the ask's id; its text is what the type "5" list must show.
		row("comment", "{cType:'3',cID:'" + id(ask) + "',userID:'" + id(bo) + "',contents:'大团圆'}");
		row("comment", "{cType:'2',cID:'" + id(note) + "',userID:'" + id(me) + "',contents:'我自己的回复'}");
		row("notelike", "{notesID:'" + id(note) + "',userID:'" + id(bo) + "'}");

		MainActivity main = start(MainActivity.class);
		View tab = messagesTab(main);
		int[] items = { R.id.layItem4, R.id.layItem6, R.id.layItem5, R.id.layItem7 };
		// Index 0 pairs layItem4 with type "3" and bo's comment. Index 2 pairs layItem5 with type
		// "4" and bo's name from the like. Index 3 pairs layItem7 with type "7" and the welcome
		// text.
		String[] types = { "3", "5", "4", "7" };
		String[] texts = { "剧情好看", "大团圆", "阿博", "欢迎使用" };
		for (int i = 0; i < items.length; i++) {
			tab.findViewById(items[i]).performClick();
			Intent intent = started(main);
			assertEquals(types[i], intent.getStringExtra("type"));
			// The click only queues an intent; the screen is started from it by hand after its
			// type extra is checked.
			MeMessage1Activity screen = start(MeMessage1Activity.class, intent);
			final View list = screen.findViewById(R.id.lstData);
			final String text = texts[i];
			waitFor(() -> shows(list, text));
			// My own reply must not appear under any kind.
			assertTrue(!shows(list, "我自己的回复"));
			if (i == 3) {
				ListView rows = ((PullToRefreshListView) list).getRefreshableView();
				rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.layItem).performClick();
				Intent web = started(screen);
				assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
				// Index 3, the system messages, also checks that a row opens WebViewActivity at
				// the server's base plus page/sysmsg/1.
				assertEquals(server.store.base + "page/sysmsg/1", web.getStringExtra("url"));
			}
		}
		// Listed kinds are read now: no new ones counted.
		JSONArray kinds = call("getMessageGroupInfo", "userID", id(me)).getJSONObject("data").getJSONArray("datalist");
		for (int t = 3; t <= 7; t++) {
			// datalist holds the kinds by position, type t at index t-1, so t=3 reads index 2;
			// each of types 3 to 7 must count "0".
			assertEquals("0", kinds.getJSONObject(t - 1).getString("count"));
		}
	}
}
