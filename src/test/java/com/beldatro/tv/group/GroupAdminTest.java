/*
 * Exercises the group administration screens against the test server's store: setting and
 * answering tasks of each type, appointing and cancelling managers, inviting friends, editing and
 * deleting a group, daily sign-in, buying a level, and each screen's input checks. Fixtures are
 * written straight into the store, and the returned JSONObjects are read back after the screens
 * act, since they show the server's changes. Screens are started by hand from the intent the
 * previous screen started. page and admin give the usual route to the group page and its admin
 * menu, and submit wraps the answer dialog.
 */
package com.beldatro.tv.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beldatro.tv.R;
import com.beldatro.tv.activity.GroupAddActivity;
import com.beldatro.tv.activity.GroupAddFriendActivity;
import com.beldatro.tv.activity.GroupInfoActivity;
import com.beldatro.tv.activity.GroupLevelActivity;
import com.beldatro.tv.activity.GroupManagerActivity;
import com.beldatro.tv.activity.GroupManagerAddActivity;
import com.beldatro.tv.activity.GroupSettingActivity;
import com.beldatro.tv.activity.GroupSignActivity;
import com.beldatro.tv.activity.GroupTaskActivity;
import com.beldatro.tv.activity.GroupTaskAddActivity;
import com.beldatro.tv.activity.GroupTaskInfoActivity;
import com.beldatro.tv.app.App;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Group tasks, answering them, upgrading, the admin screens, sign-in; and their checks. */
public class GroupAdminTest extends Groups {

	/**
	 * Builds an intent for a screen with the row's id as the "id" extra; it is also used with a
	 * task row for GroupTaskInfoActivity. getString throws JSONException if the row has no id.
	 */
	static Intent to(Class<?> screen, JSONObject g) throws Exception {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", g.getString("id"));
	}

	/** The group page as the group lists open it, once its reply has come. */
	static GroupInfoActivity page(JSONObject g) throws Exception {
		GroupInfoActivity page = start(GroupInfoActivity.class, to(GroupInfoActivity.class, g));
		// The task count label ends in 个任务 only once the group's reply is shown, so waiting on it
		// means the page has loaded.
		waitFor(() -> shows(page.findViewById(R.id.lblTaskNum), "个任务"));
		return page;
	}

	/** The admin menu, from the group page's 群管理 entry. */
	static GroupSettingActivity admin(JSONObject g) throws Exception {
		GroupInfoActivity page = page(g);
		// admin asserts 群管理 is visible, so it works only for a logged-in user who is offered that
		// entry.
		assertTrue(page.findViewById(R.id.btnGuanli).isShown());
		page.findViewById(R.id.btnGuanli).performClick();
		return start(GroupSettingActivity.class, opened(page, GroupSettingActivity.class));
	}

	/**
	 * Sets an EditText's text directly, without key events.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Picks the task type in the type dialog: 0 选择题, 1 填空题, 2 是非题. */
	static void taskType(GroupTaskAddActivity add, int item) {
		((View) add.findViewById(R.id.lblCategory).getParent()).performClick();
		// The row holding lblCategory opens the type dialog, which is then the latest dialog. The
		// item is picked by position, with no view.
		ListView items = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lstItem);
		items.performItemClick(null, item, 0);
	}

	@Test
	public void managersSetTasksOfEachTypeFromTheAdminScreenAndMembersSeeThemOnTheGroupPage() throws Exception {
		JSONObject me = login("13800000001", "群主");
		JSONObject g = group(me, "影迷大本营", "3689");
		GroupSettingActivity setting = admin(g);
		assertTrue(tap(setting.getWindow().getDecorView(), "群任务"));
		Intent open = opened(setting, GroupTaskActivity.class);
		// From the admin menu the task list opens with isManager "1".
		assertEquals("1", open.getStringExtra("isManager"));
		GroupTaskActivity tasks = start(GroupTaskActivity.class, open);
		tasks.findViewById(R.id.title_right).performClick();

		GroupTaskAddActivity add = start(GroupTaskAddActivity.class, opened(tasks, GroupTaskAddActivity.class));
		type(add, R.id.txtTitle, "主角是谁");
		type(add, R.id.txtContents, "《测试剧场》的主角");
		type(add, R.id.txtQuestionA, "张三");
		type(add, R.id.txtQuestionB, "李四");
		type(add, R.id.txtQuestionC, "王五");
		type(add, R.id.txtQuestionD, "赵六");
		((RadioButton) add.findViewById(R.id.radioButton2)).performClick();
		// Another type and back again: the answer is asked for anew.
		taskType(add, 1);
		// Switching type and back clears the chosen answer, so B is picked again below.
		taskType(add, 0);
		((RadioButton) add.findViewById(R.id.radioButton2)).performClick();
		// On success the screen finishes and toasts 保存成功.
		add.findViewById(R.id.btnSubmit).performClick();
		waitFor(add::isFinishing);
		assertEquals("保存成功！", toast());

		tasks.findViewById(R.id.title_right).performClick();
		add = start(GroupTaskAddActivity.class, opened(tasks, GroupTaskAddActivity.class));
		type(add, R.id.txtTitle, "首播年份");
		type(add, R.id.txtContents, "哪一年首播");
		taskType(add, 1);
		// Picking 填空题 shows the text answer field.
		assertTrue(add.findViewById(R.id.txtAnswer).isShown());
		type(add, R.id.txtAnswer, "2015");
		add.findViewById(R.id.btnSubmit).performClick();
		waitFor(add::isFinishing);

		tasks.findViewById(R.id.title_right).performClick();
		// The intent is kept so that the add screen's result can be delivered back to the task
		// list.
		Intent last = opened(tasks, GroupTaskAddActivity.class);
		add = start(GroupTaskAddActivity.class, last);
		type(add, R.id.txtTitle, "是否完结");
		type(add, R.id.txtContents, "已经完结了吗");
		taskType(add, 2);
		assertTrue(shows(add.findViewById(R.id.lblCategory), "是非题"));
		((RadioButton) add.findViewById(R.id.radioButtonNo)).performClick();
		add.findViewById(R.id.btnSubmit).performClick();
		waitFor(add::isFinishing);

		JSONObject choice = server.store.find("grouptask", "title", "主角是谁");
		// Dialog position and stored taskType differ: position 0 (选择题) stores "1", position 1
		// (填空题) "3" and position 2 (是非题) "2". The choice answer is stored as the letter B, with
		// the option text in questionB.
		assertEquals("1 B 李四", choice.getString("taskType") + " " + choice.getString("answer") + " " + choice.getString("questionB"));
		JSONObject fill = server.store.find("grouptask", "title", "首播年份"), yesNo = server.store.find("grouptask", "title", "是否完结");
		assertEquals("3 2015", fill.getString("taskType") + " " + fill.getString("answer"));
		assertEquals("2 否", yesNo.getString("taskType") + " " + yesNo.getString("answer"));
		// Back on the task list, which reloads.
		shadowOf(tasks).receiveResult(last, shadowOf(add).getResultCode(), null);
		ListView list = list(tasks);
		// Each row shows its task's type name and the publisher's nickname.
		assertTrue(shows(row(list, "主角是谁"), "选择题"));
		assertTrue(shows(row(list, "首播年份"), "填空题"));
		assertTrue(shows(row(list, "是否完结"), "发布者：群主"));

		// A member reaches the tasks from the group page, without the add button.
		JSONObject other = login("13800000002", "路人");
		// Joined with userType "3", the value stored for a member who is not a manager.
		member(g, other, "3", "1");
		GroupInfoActivity page = start(GroupInfoActivity.class, to(GroupInfoActivity.class, g));
		// Waits for "3个任务", the three tasks stored above.
		waitFor(() -> shows(page.findViewById(R.id.lblTaskNum), "3个任务"));
		page.findViewById(R.id.layTask).performClick();
		GroupTaskActivity seen = start(GroupTaskActivity.class, opened(page, GroupTaskActivity.class));
		row(list(seen), "是否完结");
		// A member gets the list without the add button.
		assertFalse(seen.findViewById(R.id.title_right).isShown());
	}

	@Test
	public void aMemberAnswersTasksOfEachTypeAndTheServerMarksThemRightOrWrong() throws Exception {
		// The owner is only created, not logged in; the member below is the logged-in user.
		JSONObject owner = user("13800000001", "群主");
		JSONObject g = group(owner, "影迷大本营", "3689");
		JSONObject me = login("13800000002", "路人");
		member(g, me, "3", "1");
		// Answers: B for the choice task, 2015 for the fill task, 否 for the yes/no task.
		JSONObject choice = task(g, owner, "1", "主角是谁", "B");
		JSONObject fill = task(g, owner, "3", "首播年份", "2015");
		JSONObject yesNo = task(g, owner, "2", "是否完结", "否");

		GroupTaskActivity tasks = start(GroupTaskActivity.class, to(GroupTaskActivity.class, g));
		row(list(tasks), "主角是谁").findViewById(R.id.layItem).performClick();
		GroupTaskInfoActivity info = start(GroupTaskInfoActivity.class, opened(tasks, GroupTaskInfoActivity.class));
		waitFor(() -> info.findViewById(R.id.btnSubmit).isShown());
		assertTrue(shows(info.findViewById(R.id.layAnswer1), "李四"));
		((RadioButton) info.findViewById(R.id.radioButton3)).performClick();
		// Picking radioButton3 unchecks radioButton2, so the options act as one group.
		assertEquals(false, ((RadioButton) info.findViewById(R.id.radioButton2)).isChecked());
		assertEquals("很遗憾，回答错误！", submit(info));
		// The pick was not B, so the stored answer's isOK is "0".
		assertEquals("0", answer(choice, me).getString("isOK"));

		GroupTaskInfoActivity info3 = start(GroupTaskInfoActivity.class, to(GroupTaskInfoActivity.class, fill));
		waitFor(() -> info3.findViewById(R.id.txtAnswer).isShown());
		type(info3, R.id.txtAnswer, "2015");
		// The typed text equals the stored answer.
		assertEquals("恭喜你，回答正确！", submit(info3));

		GroupTaskInfoActivity info2 = start(GroupTaskInfoActivity.class, to(GroupTaskInfoActivity.class, yesNo));
		waitFor(() -> info2.findViewById(R.id.radioButtonNo).isShown());
		((RadioButton) info2.findViewById(R.id.radioButtonNo)).performClick();
		assertEquals("恭喜你，回答正确！", submit(info2));
		assertEquals("1", answer(yesNo, me).getString("isOK"));

		// Answered: the answer shows read-only, with no submit.
		GroupTaskInfoActivity again = start(GroupTaskInfoActivity.class, to(GroupTaskInfoActivity.class, choice));
		// Reopened, the earlier pick is shown checked, the options are disabled and submit is
		// hidden.
		waitFor(() -> ((RadioButton) again.findViewById(R.id.radioButton3)).isChecked());
		assertFalse(again.findViewById(R.id.radioButton1).isEnabled());
		assertFalse(again.findViewById(R.id.btnSubmit).isShown());
	}

	@Test
	public void theOwnerSetsAndCancelsManagersInvitesFriendsEditsAndDeletesTheGroup() throws Exception {
		JSONObject me = login("13800000001", "群主");
		JSONObject g = group(me, "影迷大本营", "3689");
		JSONObject admin = user("13800000002", "老管");
		// userType "2" makes this member a manager, counted in 管理员（1）.
		member(g, admin, "2", "1");
		JSONObject plain = user("13800000003", "小新");
		member(g, plain, "3", "1");
		JSONObject zhao = user("13800000004", "赵云");
		JSONObject ann = user("13800000005", "Ann");
		// Friend rows from me to the manager, zhao and ann; only zhao and ann are not members yet.
		for (JSONObject f : new JSONObject[] { admin, zhao, ann }) {
			server.store.insert("friend", new JSONObject().put("userID", me.getString("id")).put("friendUserID", f.getString("id")).put("status", "1"));
		}
		// A manager has the 群管理 entry too.
		App.saveOrUpdateUserInfo(RuntimeEnvironment.getApplication(), admin);
		// The page offers 群管理 with the manager as current user. The next call restores the owner
		// before the admin menu opens.
		assertTrue(page(g).findViewById(R.id.btnGuanli).isShown());
		App.saveOrUpdateUserInfo(RuntimeEnvironment.getApplication(), me);
		GroupSettingActivity setting = admin(g);

		assertTrue(tap(setting.getWindow().getDecorView(), "设置管理员"));
		GroupManagerActivity managers = start(GroupManagerActivity.class, opened(setting, GroupManagerActivity.class));
		waitFor(() -> shows(managers.findViewById(R.id.lblNum), "管理员（1）"));
		row(list(managers), "老管").findViewById(R.id.btnCancel).performClick();
		// Cancelling drops the count to 0 and stores userType "3".
		waitFor(() -> shows(managers.findViewById(R.id.lblNum), "管理员（0）"));
		assertEquals("取消成功", toast());
		assertEquals("3", row(g, admin).getString("userType"));

		managers.findViewById(R.id.layAdd).performClick();
		GroupManagerAddActivity pick = start(GroupManagerAddActivity.class, opened(managers, GroupManagerAddActivity.class));
		row(list(pick), "小新").findViewById(R.id.layItem).performClick();
		// The owner is not offered as a manager.
		assertFalse(shows(list(pick), "群主"));
		pick.findViewById(R.id.title_right).performClick();
		waitFor(pick::isFinishing);
		assertEquals("设置成功", toast());
		// Ticking 小新 and confirming stores userType "2".
		assertEquals("2", row(g, plain).getString("userType"));

		assertTrue(tap(setting.getWindow().getDecorView(), "邀请好友"));
		GroupAddFriendActivity invite = start(GroupAddFriendActivity.class, opened(setting, GroupAddFriendActivity.class));
		ListView friends = (ListView) invite.findViewById(R.id.country_lvcountry);
		View first = row(friends, "Ann");
		// Friends are grouped under section letters: Ann under A, 赵云 under Z.
		assertTrue(shows(first, "A"));
		assertTrue(shows(row(friends, "赵云"), "Z"));
		// The manager is already a member and is not offered.
		assertFalse(shows(friends, "老管"));
		row(friends, "赵云").findViewById(R.id.chkSelect).performClick();
		invite.findViewById(R.id.title_right).performClick();
		waitFor(invite::isFinishing);
		assertEquals("1", row(g, zhao).getString("joinStatus"));
		// Only the ticked friend gets a membership, joined at once with joinStatus "1"; Ann gets
		// no row.
		assertNull(row(g, ann));

		assertTrue(tap(setting.getWindow().getDecorView(), "修改群资料"));
		GroupAddActivity edit = start(GroupAddActivity.class, opened(setting, GroupAddActivity.class));
		// The edit form is filled from the group before saving.
		waitFor(() -> shows(edit.findViewById(R.id.lblName), "影迷大本营") && shows(edit.findViewById(R.id.lblCategory), "影视"));
		type(edit, R.id.txtContent, "新的简介");
		edit.findViewById(R.id.btnSave).performClick();
		waitFor(edit::isFinishing);
		// The new intro is stored on the group row g.
		assertEquals("新的简介", g.getString("contents"));

		setting.findViewById(R.id.btnExit).performClick();
		// The owner's btnExit asks for confirmation in a dialog and then deletes the group.
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		waitFor(() -> server.store.byId("group", g.optString("id")) == null);
		// Lets the toast and the finish happen after the row has left the store.
		settle();
		assertEquals("删除成功", toast());
		assertTrue(setting.isFinishing());
		// The owner's membership row goes with the group.
		assertNull(row(g, me));
	}

	@Test
	public void aMemberSignsInOnceADayAndTheGroupGrows() throws Exception {
		JSONObject owner = user("13800000001", "群主");
		JSONObject g = group(owner, "影迷大本营", "3689");
		member(g, login("13800000002", "路人"), "3", "1");
		GroupInfoActivity page = page(g);
		// A plain member has 签到 and no 群管理.
		assertFalse(page.findViewById(R.id.btnGuanli).isShown());
		assertTrue(page.findViewById(R.id.laySign).isShown());
		page.findViewById(R.id.laySign).performClick();
		GroupSignActivity sign = start(GroupSignActivity.class, opened(page, GroupSignActivity.class));
		View button = sign.findViewById(R.id.btnSign);
		waitFor(button::isShown);
		// The growth panel is hidden until the member has signed in.
		assertFalse(sign.findViewById(R.id.layGrow).isShown());
		button.performClick();
		waitFor(() -> sign.findViewById(R.id.btnStatus).isShown());
		assertFalse(button.isShown());
		assertEquals("10", ((TextView) sign.findViewById(R.id.lblGrow)).getText().toString());
		assertTrue(sign.findViewById(R.id.layGrow).isShown());
		// One sign-in takes the grow value to "10", on the label and in the stored group.
		assertEquals("10", g.getString("grow"));
		// Exactly one sign-in row is stored.
		assertEquals(1, server.store.table("groupsign").size());
	}

	@Test
	public void theOwnerOfTwoGroupsUpgradesTheChosenOneWithCoinsWhileAlipayLeavesItUnpaid() throws Exception {
		// pointSum is set on the stored user row, so the server sees 500 coins.
		JSONObject me = server.store.byId("user", login("13800000001", "群主").getString("id")).put("pointSum", "500");
		JSONObject g = group(me, "影迷大本营", "3689");
		// A second group of the same owner, so the test can show that only the chosen group is
		// upgraded.
		JSONObject newer = group(me, "追剧小组", "3689");
		GroupInfoActivity page = start(GroupInfoActivity.class, to(GroupInfoActivity.class, g));
		waitFor(() -> page.findViewById(R.id.lblNextDate).isShown());
		page.findViewById(R.id.lblNextDate).performClick();
		GroupLevelActivity level = start(GroupLevelActivity.class, opened(page, GroupLevelActivity.class));
		// The level screen's row 微圈升一级 is chosen as the purchase.
		row((ViewGroup) level.findViewById(R.id.lstData), "微圈升一级").findViewById(R.id.layItem).performClick();

		// Alipay answers unpaid: the order stays unpaid and the group where it was.
		level.findViewById(R.id.layAlipay).performClick();
		level.findViewById(R.id.layBuy).performClick();
		waitFor(() -> server.store.table("order").size() == 1);
		settle();
		// The Alipay path stores one order with status "0", and the group's level stays "1".
		assertEquals("0", server.store.table("order").get(0).getString("status"));
		assertEquals("1", g.getString("level"));

		// Coins are the server's own: 300 of them buy the level.
		level.findViewById(R.id.layDBB).performClick();
		// Buying with coins finishes the screen.
		level.findViewById(R.id.layBuy).performClick();
		waitFor(() -> level.isFinishing());
		assertEquals("购买成功", toast());
		// Buying reopens the group page with the upgraded group's id.
		assertEquals(g.getString("id"), opened(level, GroupInfoActivity.class).getStringExtra("id"));
		assertEquals("2", g.getString("level"));
		assertEquals("1", newer.getString("level"));
		// 500 coins less the 300 the level costs leaves 200.
		assertEquals("200", me.getString("pointSum"));
	}

	@Test
	public void checksStopEmptyFormsUnansweredTasksUntickedListsAndUnchosenPayments() throws Exception {
		JSONObject me = login("13800000001", "群主");
		JSONObject g = group(me, "影迷大本营", "3689");
		JSONObject xin = user("13800000002", "小新");
		member(g, xin, "3", "1");

		// Create a group: name, intro, category.
		GroupAddActivity add = start(GroupAddActivity.class);
		View save = add.findViewById(R.id.btnSave);
		save.performClick();
		assertEquals("请输入群名称！", toast());
		// A failed check toasts and leaves save enabled.
		assertTrue(save.isEnabled());
		((TextView) add.findViewById(R.id.lblName)).setText("新群");
		save.performClick();
		assertEquals("请输入群简介！", toast());
		type(add, R.id.txtContent, "简介");
		save.performClick();
		// The category is checked last.
		assertEquals("请选择群类别！", toast());

		// Set a task: title, text, options A-D, answer.
		GroupTaskAddActivity task = start(GroupTaskAddActivity.class, to(GroupTaskAddActivity.class, g));
		String[] fields = { "请输入任务主题！", "请输入任务详细内容！", "请输入\"A\"的选择题内容！", "请输入\"B\"的选择题内容！", "请输入\"C\"的选择题内容！", "请输入\"D\"的选择题内容！", "请选择正确答案！" };
		int[] ids = { R.id.txtTitle, R.id.txtContents, R.id.txtQuestionA, R.id.txtQuestionB, R.id.txtQuestionC, R.id.txtQuestionD };
		// Seven messages but only six fields. Each pass submits, expects the next missing field's
		// message, then fills that field: i=0 finds the title missing and fills it, i=5 fills D,
		// and i=6 expects the answer message with nothing left to fill.
		for (int i = 0; i < fields.length; i++) {
			task.findViewById(R.id.btnSubmit).performClick();
			assertEquals(fields[i], toast());
			if (i < ids.length) {
				type(task, ids[i], "内容" + i);
			}
		}
		taskType(task, 1);
		task.findViewById(R.id.btnSubmit).performClick();
		// For 填空题 the missing text answer is reported.
		assertEquals("请输入正确答案！", toast());
		taskType(task, 2);
		task.findViewById(R.id.btnSubmit).performClick();
		// For 是非题 a choice of answer is required.
		assertEquals("请选择正确答案！", toast());
		// None of the failed submits stored a task.
		assertEquals(0, server.store.table("grouptask").size());

		// Answer a task: a choice, a text.
		GroupTaskInfoActivity info = start(GroupTaskInfoActivity.class, to(GroupTaskInfoActivity.class, task(g, me, "1", "选一个", "A")));
		waitFor(() -> info.findViewById(R.id.btnSubmit).isShown());
		info.findViewById(R.id.btnSubmit).performClick();
		// No option was picked.
		assertEquals("请选择答案！", toast());
		GroupTaskInfoActivity info3 = start(GroupTaskInfoActivity.class, to(GroupTaskInfoActivity.class, task(g, me, "3", "填一个", "X")));
		waitFor(() -> info3.findViewById(R.id.btnSubmit).isShown());
		info3.findViewById(R.id.btnSubmit).performClick();
		// The answer text is empty.
		assertEquals("请输入答案！", toast());

		// Admin lists with nobody ticked.
		GroupManagerAddActivity pick = start(GroupManagerAddActivity.class, to(GroupManagerAddActivity.class, g));
		// Finding 小新's row first shows the list has rows, so the toast is about the empty
		// selection.
		row(list(pick), "小新");
		pick.findViewById(R.id.title_right).performClick();
		assertEquals("请选择您要设置的人物", toast());
		GroupAddFriendActivity invite = start(GroupAddFriendActivity.class, to(GroupAddFriendActivity.class, g));
		invite.findViewById(R.id.title_right).performClick();
		assertEquals("请选择您要添加的好友", toast());
		// 小新's userType is unchanged.
		assertEquals("3", row(g, xin).getString("userType"));

		// Upgrade, from the group page: no amount, then no payment way.
		GroupInfoActivity page = start(GroupInfoActivity.class, to(GroupInfoActivity.class, g));
		waitFor(() -> page.findViewById(R.id.lblNextDate).isShown());
		page.findViewById(R.id.lblNextDate).performClick();
		GroupLevelActivity level = start(GroupLevelActivity.class, opened(page, GroupLevelActivity.class));
		// Lets the level screen finish loading before buy is pressed with no amount.
		settle();
		level.findViewById(R.id.layBuy).performClick();
		assertEquals("请选择充值金额", toast());
		// The amount field is set directly in place of a pick, so the next check to fail is the
		// payment way.
		level.cbAmount1 = "30";
		level.findViewById(R.id.layBuy).performClick();
		assertEquals("请选择支付方式", toast());
	}

	/**
	 * Inserts a task row straight into the store with status "1", contents made from the title
	 * plus ？, and four fixed options where B is 李四; type is the stored taskType.
	 */
	static JSONObject task(JSONObject g, JSONObject author, String type, String title, String answer) throws Exception {
		return server.store.insert("grouptask", new JSONObject().put("groupID", g.getString("id")).put("userID", author.getString("id"))
				.put("taskType", type).put("title", title).put("contents", title + "？").put("answer", answer).put("status", "1")
				.put("questionA", "张三").put("questionB", "李四").put("questionC", "王五").put("questionD", "赵六"));
	}

	/**
	 * Returns the first taskanswer row for this task and user; get(0) throws
	 * IndexOutOfBoundsException when there is none.
	 */
	static JSONObject answer(JSONObject task, JSONObject u) throws Exception {
		return server.store.where("taskanswer", a -> a.optString("taskID").equals(task.optString("id")) && a.optString("userID").equals(u.optString("id"))).get(0);
	}

	/** Submits the answer; the result dialog's text, after its confirm closes the screen. */
	static String submit(GroupTaskInfoActivity info) {
		// The dialog shown before submit is kept, so the wait needs a new dialog and not one left
		// from earlier.
		Dialog before = ShadowDialog.getLatestDialog();
		info.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
		Dialog d = ShadowDialog.getLatestDialog();
		String text = ((TextView) d.findViewById(R.id.lblContent)).getText().toString();
		d.findViewById(R.id.confirm_btn).performClick();
		// Confirming the result dialog finishes the task screen.
		assertTrue(info.isFinishing());
		return text;
	}
}
