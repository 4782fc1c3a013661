/*
 * Robolectric tests that drive the group screens against the test server's store. Each test seeds
 * users, groups and memberships with the inherited helpers, logs a user in, starts activities and
 * taps views. It follows screen changes through the intents that opened and answer return, then
 * checks both the rendered rows and the stored groupmember rows. Screens load data asynchronously,
 * so checks on shown content poll through waitFor or the waiting row lookup rather than asserting
 * at once.
 */
package com.beldatro.tv.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.beldatro.tv.R;
import com.beldatro.tv.activity.CommonInputActivity;
import com.beldatro.tv.activity.GroupActivity;
import com.beldatro.tv.activity.GroupAddActivity;
import com.beldatro.tv.activity.GroupInfoActivity;
import com.beldatro.tv.activity.GroupMemberListActivity;
import com.beldatro.tv.activity.GroupMyActivity;
import com.beldatro.tv.activity.GroupUserActivity;
import com.beldatro.tv.activity.IndustrySelectActivity;
import com.beldatro.tv.activity.MainActivity;
import com.beldatro.tv.activity.UserInfo3Activity;
import com.beldatro.tv.activity.UserInfoActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Find and join groups, the group page, create a group, my groups, members. */
public class GroupTest extends Groups {

	@Test
	public void homeGroupsListByCategoryAndSortAndAJoinWaitsForApproval() throws Exception {
		JSONObject owner = user("13800000001", "群主");
		JSONObject big = group(owner, "影迷大本营", "3689");
		// In these tests userType 1 marks the owner, 2 shows the admin badge and 3 a plain member;
		// joinStatus 1 is an approved member, and 0 is a pending request that member lists leave
		// out. This extra approved member gives the first group two members against one.
		member(big, user("13800000003", "甲"), "3", "1");
		group(owner, "追星小组", "3690");
		JSONObject me = login("13800000002", "路人");

		MainActivity main = start(MainActivity.class);
		main.mainHomeFragment.getView().findViewById(R.id.layGroup).performClick();
		GroupActivity groups = start(GroupActivity.class, opened(main, GroupActivity.class));
		ListView list = list(groups);
		View bigRow = row(list, "影迷大本营");
		// The larger group is the last child before sorting, so seeing it at child index 1 after
		// the sort shows that the order really changed.
		assertEquals(list.getChildAt(list.getChildCount() - 1), bigRow);
		assertTrue(shows(row(list, "追星小组"), "成员：1人 LV：1"));

		// Sort: most members first.
		groups.findViewById(R.id.lblSort).performClick();
		popup().getContentView().findViewById(R.id.menu2).performClick();
		// The sort reloads the list asynchronously, so the new order is polled instead of asserted
		// right away.
		waitFor(() -> list.getChildCount() == 3 && shows(list.getChildAt(1), "影迷大本营"));

		// Category 娱乐 leaves one group; its join button sends the request at once.
		groups.findViewById(R.id.lblCategory).performClick();
		// Group 追星小组 has category 3690, which the create test's picker also returns under the name
		// 娱乐, so this filter keeps only that group.
		tapItem((AdapterView<?>) popup().getContentView().findViewById(R.id.gridData), "娱乐");
		waitFor(() -> list.getChildCount() == 2 && shows(list, "追星小组"));
		View row = row(list, "追星小组");
		row.findViewById(R.id.btnJoin).performClick();
		// The row switches to the pending label and hides its button as soon as it is tapped,
		// before any server reply. The stored pending row (joinStatus 0) is therefore polled
		// separately.
		assertTrue(shows(row, "等待验证"));
		assertFalse(row.findViewById(R.id.btnJoin).isShown());
		JSONObject g = server.store.find("group", "groupName", "追星小组");
		waitFor(() -> has(g, me, "0"));
	}

	@Test
	public void aJoinTheServerRefusesGivesTheRowItsJoinButtonBack() throws Exception {
		JSONObject owner = user("13800000001", "群主");
		final String id = group(owner, "追星小组", "3690").getString("id");
		login("13800000002", "路人");
		final ListView list = list(start(GroupActivity.class));
		View row = row(list, "追星小组");
		// The owner dissolves the group while the list still shows it.
		server.store.delete("group", g -> id.equals(g.optString("id")));
		row.findViewById(R.id.btnJoin).performClick();
		assertTrue(shows(row, "等待验证"));
		// The row is looked up again on each poll because the list may rebuild its views; the test
		// passes once the button is shown again after the refusal.
		waitFor(() -> row(list, "追星小组").findViewById(R.id.btnJoin).isShown());
	}

	@Test
	public void groupPageJoinsThenAMemberChatsMutesAndLeaves() throws Exception {
		JSONObject owner = user("13800000001", "群主");
		JSONObject g = group(owner, "影迷大本营", "3689");
		JSONObject me = login("13800000002", "路人");
		GroupActivity groups = start(GroupActivity.class);
		row(list(groups), "影迷大本营").findViewById(R.id.layGroup).performClick();
		Intent open = opened(groups, GroupInfoActivity.class);
		assertEquals(g.getString("id"), open.getStringExtra("id"));

		GroupInfoActivity page = start(GroupInfoActivity.class, open);
		View add = page.findViewById(R.id.btnAdd);
		// The join button appears only after the group detail has loaded; a member count of 1
		// means only the owner.
		waitFor(add::isShown);
		assertTrue(shows(page.findViewById(R.id.lblGroupNum), "群成员（1）"));
		assertTrue(shows(page.findViewById(R.id.lblCategory), "群类别：影视"));
		add.performClick();
		waitFor(() -> page.findViewById(R.id.btnStatus).isShown());
		// Tapping join shows the status view and leaves a pending membership on the server.
		assertTrue(has(g, me, "0"));

		// The owner agrees; the page now offers the chat, mute and leave.
		row(g, me).put("joinStatus", "1");
		GroupInfoActivity member = start(GroupInfoActivity.class, open);
		waitFor(() -> member.findViewById(R.id.btnMessage).isShown() && member.findViewById(R.id.btnExit).isShown());
		assertTrue(shows(member.findViewById(R.id.lblGroupNum), "群成员（2）"));
		member.findViewById(R.id.btnMessage).performClick();
		// The chat button opens a RongIM group conversation keyed by the group id and titled with
		// the group name.
		Conversation chat = RongIM.getInstance().getConversationList().get(0);
		assertEquals(Conversation.ConversationType.GROUP, chat.getConversationType());
		assertEquals(g.getString("id"), chat.getTargetId());
		assertEquals("影迷大本营", chat.getConversationTitle());

		// Pending work is settled both before and after the mute tap so that the toast is already
		// posted when it is read.
		settle();
		member.findViewById(R.id.chkPush).performClick();
		settle();
		assertEquals("设置成功", toast());
		// A new page loading the checked box shows that the mute setting was stored, not just
		// toggled on screen.
		GroupInfoActivity again = start(GroupInfoActivity.class, open);
		waitFor(() -> ((CheckBox) again.findViewById(R.id.chkPush)).isChecked());

		// Leaving needs the confirm dialog. The page then finishes with RESULT_OK, and the user's
		// membership row is gone from the store.
		member.findViewById(R.id.btnExit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		waitFor(member::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(member).getResultCode());
		assertNull(row(g, me));
	}

	@Test
	public void centrePopupCreatesAGroupWithNameCategoryIntroAndLogoThenShowsMyGroups() throws Exception {
		JSONObject me = login("13800000002", "小明");
		MainActivity main = start(MainActivity.class);
		main.findViewById(R.id.imgHome).performClick();
		popup().getContentView().findViewById(R.id.layItem1).performClick();
		GroupAddActivity add = start(GroupAddActivity.class, opened(main, GroupAddActivity.class));

		add.findViewById(R.id.rayName).performClick();
		// answer returns the intent the screen started and feeds back the entered name as the
		// result's data extra.
		Intent input = answer(add, CommonInputActivity.class, Activity.RESULT_OK, new Intent().putExtra("data", "影迷大本营"));
		assertEquals("群名称", input.getStringExtra("title"));
		add.findViewById(R.id.rayCategory).performClick();
		Intent pick = answer(add, IndustrySelectActivity.class, Activity.RESULT_OK, new Intent().putExtra("id", "3690").putExtra("name", "娱乐"));
		// The picker is opened with the parent id 3688 but answers 3690, and 3690 is the value the
		// stored group must end up with.
		assertEquals("3688", pick.getStringExtra("id"));
		((EditText) add.findViewById(R.id.txtContent)).setText("一起聊剧");

		// The logo: a picture from the album, then the 300x300 crop.
		add.findViewById(R.id.imgHead).performClick();
		popup().getContentView().findViewById(R.id.btn2).performClick();
		Uri photo = png("photo"), cropped = png("crop");
		// The album pick and the crop are implicit actions, so no screen class is checked (null).
		// Each answer returns the started intent for its action to be asserted.
		assertEquals(Intent.ACTION_PICK, answer(add, null, Activity.RESULT_OK, new Intent().setData(photo)).getAction());
		Intent crop = answer(add, null, Activity.RESULT_OK, new Intent().setData(cropped));
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop is started on the picked photo's uri and asks for a 300 pixel wide output.
		assertEquals(photo, crop.getData());
		assertEquals(300, crop.getIntExtra("outputX", 0));

		add.findViewById(R.id.btnSave).performClick();
		waitFor(add::isFinishing);
		assertEquals("保存成功！", toast());
		GroupMyActivity mine = start(GroupMyActivity.class, opened(add, GroupMyActivity.class));
		assertTrue(shows(row(list(mine), "影迷大本营"), "我创建的"));
		JSONObject g = server.store.find("group", "groupName", "影迷大本营");
		assertEquals("一起聊剧", g.getString("contents"));
		assertEquals("3690", g.getString("categoryID"));
		// The logo is uploaded, so the stored picture url points under the server's files path;
		// the creator is stored as userType 1.
		assertTrue(g.getString("picUrl").startsWith(server.store.base + "files/"));
		assertEquals("1", row(g, me).getString("userType"));
	}

	@Test
	public void meTabListsMyGroupsByKeywordAndOpensTheChatOrTheGroupPage() throws Exception {
		JSONObject owner = user("13800000001", "群主");
		JSONObject me = login("13800000002", "路人");
		JSONObject joined = group(owner, "影迷大本营", "3689");
		member(joined, me, "3", "1");
		group(me, "我的剧组", "3690");
		member(group(owner, "待审核的群", "3689"), me, "3", "0");

		MainActivity main = start(MainActivity.class);
		// The tab bar is the second child of layMain, and radioButton4 opens the me tab with its
		// group entry.
		RadioGroup tabs = (RadioGroup) ((ViewGroup) main.findViewById(R.id.layMain)).getChildAt(1);
		((RadioButton) tabs.findViewById(R.id.radioButton4)).performClick();
		main.mainMeFragment.getView().findViewById(R.id.layGroup).performClick();
		GroupMyActivity mine = start(GroupMyActivity.class, opened(main, GroupMyActivity.class));
		ListView list = list(mine);
		assertTrue(shows(row(list, "我的剧组"), "我创建的"));
		assertTrue(shows(row(list, "影迷大本营"), "我加入的"));
		// Category 3689 is shown as 影视, and the count includes the owner and the user, giving 2.
		assertTrue(shows(row(list, "影迷大本营"), "影视  成员：2人"));
		// A group where the user's request is still pending (joinStatus 0) is not listed as one of
		// the user's groups.
		assertFalse(shows(list, "待审核的群"));

		EditText keyword = (EditText) mine.findViewById(R.id.txtKeyword);
		keyword.setText("影迷");
		// The search runs on the keyboard's send action, and the list reloads with only the
		// matching group.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(() -> !shows(list, "我的剧组"));
		View row = row(list, "影迷大本营");

		// Each part of a row leads somewhere different: the group area opens the group chat, the
		// logo opens the group page, and a tap on the rest of the row also opens the group page.
		row.findViewById(R.id.layGroup).performClick();
		assertEquals(joined.getString("id"), RongIM.getInstance().getConversationList().get(0).getTargetId());
		row.findViewById(R.id.imgLogo).performClick();
		assertEquals(joined.getString("id"), opened(mine, GroupInfoActivity.class).getStringExtra("id"));
		// The rest of the row opens the group page too.
		tapItem(list, "影迷大本营");
		assertEquals(joined.getString("id"), opened(mine, GroupInfoActivity.class).getStringExtra("id"));
	}

	@Test
	public void groupPageMembersSearchAndOpenTheirPagesAndTheMemberListShowsThem() throws Exception {
		JSONObject owner = user("13800000001", "群主老王");
		JSONObject g = group(owner, "影迷大本营", "3689");
		member(g, user("13800000003", "管理员小李"), "2", "1");
		JSONObject me = login("13800000002", "路人甲");
		member(g, me, "3", "1");
		member(g, user("13800000004", "申请人"), "3", "0");

		GroupInfoActivity page = start(GroupInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class).putExtra("id", g.getString("id")));
		// The page is ready once the member grid shows the admin; the member list screen is opened
		// from the layGroupUser area.
		waitFor(() -> shows(page.findViewById(R.id.gridPerson), "管理员小李"));
		page.findViewById(R.id.layGroupUser).performClick();
		GroupUserActivity users = start(GroupUserActivity.class, opened(page, GroupUserActivity.class));
		ListView list = list(users);
		assertTrue(row(list, "群主老王").findViewById(R.id.btnQunzhu).isShown());
		assertTrue(row(list, "管理员小李").findViewById(R.id.btnGuanli).isShown());
		assertTrue(row(list, "路人甲").findViewById(R.id.lblMe).isShown());
		// The owner, admin and current user each get their own marker, and the pending applicant
		// is left out.
		assertFalse(shows(list, "申请人"));

		EditText keyword = (EditText) users.findViewById(R.id.txtKeyword);
		keyword.setText("小李");
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitFor(() -> !shows(list, "群主老王"));
		View row = row(list, "管理员小李");
		// In a member row the avatar opens UserInfoActivity and the rest of the row opens
		// UserInfo3Activity, both with the member's user id.
		row.findViewById(R.id.imgLogo).performClick();
		String id = server.store.find("user", "nickname", "管理员小李").getString("id");
		assertEquals(id, opened(users, UserInfoActivity.class).getStringExtra("id"));
		row.findViewById(R.id.layItem).performClick();
		assertEquals(id, opened(users, UserInfo3Activity.class).getStringExtra("id"));

		GroupMemberListActivity all = start(GroupMemberListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GroupMemberListActivity.class).putExtra("groupId", g.getString("id")));
		ListView members = (ListView) all.findViewById(R.id.lstData);
		// The full member list takes the group id under the extra groupId and shows three rows:
		// the owner, the admin and the current user, with the pending applicant excluded.
		waitFor(() -> members.getChildCount() == 3 && shows(members, "群主老王") && shows(members, "路人甲"));
	}

	/**
	 * Writes a 300x300 ARGB bitmap as a PNG into a new temp file and returns its file uri, used as
	 * both the album result and the crop result.
	 */
	static Uri png(String name) throws Exception {
		File f = File.createTempFile(name, ".png");
		Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(f));
		return Uri.fromFile(f);
	}

	/**
	 * True only when the user has a membership row in the group whose joinStatus equals the given
	 * value. Checked exceptions from the row lookup are rethrown unchecked, so waitFor conditions
	 * can call this directly.
	 */
	static boolean has(JSONObject g, JSONObject u, String joinStatus) {
		try {
			JSONObject m = row(g, u);
			return m != null && joinStatus.equals(m.getString("joinStatus"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
