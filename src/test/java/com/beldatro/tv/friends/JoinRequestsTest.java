/*
 * Checks how a group owner answers join requests from the Messages tab's group-messages screen.
 * Two pending memberships (joinStatus '0') are stored for one group, and the owner agrees to one
 * and rejects the other. The answers are then read from the stored rows, from the row labels,
 * again after a rebind of the list, and from the server's group list as the applicant sees it.
 */
package com.beldatro.tv.friends;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.activity.MainActivity;
import com.beldatro.tv.activity.MeMessage1Activity;
import com.beldatro.tv.view.pulltorefresh.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;

public class JoinRequestsTest extends Friends {

	// The owner agrees to one request to join the group and rejects another.
	@Test
	public void ownerAgreesAndRejectsJoinRequestsFromGroupMessages() throws Exception {
		JSONObject me = login("13800000001", "阿明");
		JSONObject bo = server.store.newUser("13800000002", "阿博");
		JSONObject cy = server.store.newUser("13800000003", "阿成");
		JSONObject group = row("group", "{userID:'" + id(me) + "',groupName:'追剧群',picUrl:'',categoryID:''}");
		// The owner's own joined membership; it counts toward joinNum at the end.
		row("groupmember", "{groupID:'" + id(group) + "',userID:'" + id(me) + "',userType:'1',joinStatus:'1'}");
		// The row objects of the pending requests show the joinStatus the screen later sets.
		final JSONObject boJoin = row("groupmember", "{groupID:'" + id(group) + "',userID:'" + id(bo) + "',userType:'3',joinStatus:'0'}");
		final JSONObject cyJoin = row("groupmember", "{groupID:'" + id(group) + "',userID:'" + id(cy) + "',userType:'3',joinStatus:'0'}");

		MainActivity main = start(MainActivity.class);
		final View tab = messagesTab(main);
		// The test waits for the itemNew21 badge before opening layItem2, the group-messages
		// entry.
		waitFor(() -> tab.findViewById(R.id.itemNew21).getVisibility() == View.VISIBLE);
		tab.findViewById(R.id.layItem2).performClick();
		MeMessage1Activity screen = start(MeMessage1Activity.class, started(main));
		final View list = screen.findViewById(R.id.lstData);
		waitFor(() -> shows(list, "阿成") && shows(list, "阿博"));
		ListView rows = ((PullToRefreshListView) list).getRefreshableView();
		// cy's row comes first and bo's second; the label checks confirm bo's row is the one
		// expected.
		View cyRow = rows.getChildAt(rows.getHeaderViewsCount());
		View boRow = rows.getChildAt(rows.getHeaderViewsCount() + 1);
		assertEquals("阿博", ((TextView) boRow.findViewById(R.id.lblT1)).getText().toString());
		// The second label reads 申请加入 followed by the group name in quotes.
		assertEquals("申请加入   “追剧群“", ((TextView) boRow.findViewById(R.id.lblT2)).getText().toString());

		boRow.findViewById(R.id.btnYes).performClick();
		cyRow.findViewById(R.id.btnNo).performClick();
		// Both answers are sent before waiting; the stored joinStatus becomes '1' for bo's agreed
		// request and '2' for cy's rejected one.
		waitFor(() -> "1".equals(boJoin.optString("joinStatus")) && "2".equals(cyJoin.optString("joinStatus")));
		assertEquals("已同意", ((TextView) boRow.findViewById(R.id.lblT3)).getText().toString());
		assertEquals("不同意", ((TextView) cyRow.findViewById(R.id.lblT3)).getText().toString());
		// An answered row hides its buttons.
		assertEquals(View.GONE, boRow.findViewById(R.id.btnYes).getVisibility());
		// scrolled away and back, the rows are bound again and still show the answers
		((BaseAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		settle();
		// The row views are fetched again after the rebind instead of reusing the earlier
		// references.
		boRow = rows.getChildAt(rows.getHeaderViewsCount() + 1);
		assertEquals(View.GONE, boRow.findViewById(R.id.btnYes).getVisibility());
		assertEquals("不同意", ((TextView) rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.lblT3)).getText().toString());
		JSONObject g = call("getTGroupList", "userID", id(bo)).getJSONObject("data").getJSONArray("datalist").getJSONObject(0);
		// Seen by bo, the group has joinNum '2': the owner and bo are joined, and cy's rejected
		// request does not count.
		assertEquals("2", g.getString("joinNum"));
		assertEquals("1", g.getString("joinStatus"));
	}
}
