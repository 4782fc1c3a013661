/*
 * Walks the account screens as a user reaches them from MainActivity, against the stub server. It
 * covers SMS log-in and its checks, log-in through btnWX, btnQQ and btnWEIBO with and without a
 * bound account, binding a phone, registering, changing the password and logging out. The helpers
 * open each screen through the intent the previous one asked for, and sms() reads codes from the
 * server's store, so each check sees both the app's stored user and the server's rows.
 */
package com.beldatro.tv.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.beldatro.tv.Harness;
import com.beldatro.tv.R;
import com.beldatro.tv.activity.LoginActivity;
import com.beldatro.tv.activity.LoginBindActivity;
import com.beldatro.tv.activity.MainActivity;
import com.beldatro.tv.activity.MeInfoActivity;
import com.beldatro.tv.activity.MePasswordActivity;
import com.beldatro.tv.activity.RegisterActivity;
import com.beldatro.tv.activity.SettingActivity;
import com.beldatro.tv.database.DBManager;
import com.beldatro.tv.tool.PreferencesManager;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account: log in, social log-in, bind, register, change password, log out. */
public class AccountTest extends Harness {

	static PreferencesManager prefs() {
		return PreferencesManager.getInstance(RuntimeEnvironment.getApplication());
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** The code the server sent to phone (read off the SMS), once getSMS has answered. */
	static String sms(final String phone) {
		// The code exists only after the app's getSMS request reaches the server, so this waits
		// for the sms row first.
		waitFor(() -> server.store.find("sms", "phone", phone) != null);
		return server.store.find("sms", "phone", phone).optString("code");
	}

	/** Asks for a code on the screen and types it in, as the user does with the SMS. */
	static void smsCode(Activity a, String phone) {
		type(a, R.id.txtPhone, phone);
		tap(a, R.id.btnVCode);
		type(a, R.id.txtVCode, sms(phone));
	}

	static RadioGroup tabs(MainActivity main) {
		// Reaching the bar through layMain's second child avoids the fragments' views that share
		// its ids.
		return (RadioGroup) ((ViewGroup) main.findViewById(R.id.layMain)).getChildAt(1);
	}

	/** The login screen as the Messages tab opens it when nobody is logged in. */
	static LoginActivity loginFromMessagesTab() {
		MainActivity main = start(MainActivity.class);
		tabs(main).findViewById(R.id.radioButton3).performClick();
		Intent next = started(main);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		return start(LoginActivity.class, next);
	}

	/** The register screen, from the login screen's 注册. */
	static RegisterActivity registerFromLogin() {
		LoginActivity login = loginFromMessagesTab();
		tap(login, R.id.btnRegister);
		Intent next = started(login);
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		return start(RegisterActivity.class, next);
	}

	/** The settings, from the Me tab's row. */
	static SettingActivity settingsFromMeTab(MainActivity main) {
		tabs(main).findViewById(R.id.radioButton4).performClick();
		main.mainMeFragment.getView().findViewById(R.id.relativeLayout5).performClick();
		Intent next = started(main);
		assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
		return start(SettingActivity.class, next);
	}

	/** The change-password screen, from the settings' 修改密码 row. */
	static MePasswordActivity passwordFromSettings() {
		SettingActivity setting = settingsFromMeTab(start(MainActivity.class));
		text(setting.getWindow().getDecorView(), "修改密码").performClick();
		Intent next = started(setting);
		assertEquals(MePasswordActivity.class.getName(), next.getComponent().getClassName());
		return start(MePasswordActivity.class, next);
	}

	/** The user is stored, chat is connected with the returned token and the push alias is set. */
	static void assertLoggedIn(JSONObject user) {
		String id = user.optString("id");
		assertEquals(id, prefs().getUserId());
		assertEquals(user.optString("nickname"), prefs().getUserName());
		// The stub server's chat token for a user equals the user's id, so one id checks the
		// stored user, the token, the chat connection and the push alias.
		assertEquals(id, prefs().getMsgToken());
		assertEquals(id, RongIM.getCurrentUserId());
		assertEquals(id, JPushInterface.getAlias());
		// The user also lands in the local database, keyed by id, with the nickname as username.
		assertEquals(user.optString("nickname"), DBManager.getInstance(RuntimeEnvironment.getApplication()).getDaoSession().getUserInfosDao().load(id).getUsername());
	}

	@Test
	public void logInWithPhoneAndSmsCode() {
		LoginActivity login = loginFromMessagesTab();
		smsCode(login, "13800000001");
		tap(login, R.id.btnLogin);
		// Finishing without asking for another screen means the login returned to the screen that
		// opened it.
		waitFor(login::isFinishing);
		assertNull(started(login));
		JSONObject user = server.store.find("user", "phone", "13800000001");
		// A first log-in with an unknown phone creates the account, with its nickname set to the
		// phone number.
		assertEquals("13800000001", user.optString("nickname"));
		assertLoggedIn(user);
	}

	@Test
	public void loginChecksPhoneAndCode() {
		LoginActivity login = loginFromMessagesTab();
		tap(login, R.id.btnVCode);
		// These checks run on the screen itself, so their toasts are there right after the tap.
		assertEquals("请输入手机号码", toast());
		tap(login, R.id.btnLogin);
		assertEquals("请输入手机号码", toast());
		type(login, R.id.txtPhone, "13800000002");
		tap(login, R.id.btnLogin);
		assertEquals("验证码不正确", toast());
		// A code sent to another phone is not taken.
		type(login, R.id.txtVCode, codeSentTo("13800000003"));
		tap(login, R.id.btnLogin);
		// The first three toasts came without a request; the fourth is the server's answer to the
		// login, and waiting for it keeps toast() from reading the third.
		waitFor(() -> ShadowToast.shownToastCount() == 4);
		assertEquals("验证码不正确", toast());
		assertFalse(login.isFinishing());
		// A rejected login stores no user and creates no account.
		assertEquals("", prefs().getUserId());
		assertNull(server.store.find("user", "phone", "13800000002"));
	}

	/** The code that another login screen asked for phone. */
	private static String codeSentTo(String phone) {
		// A second screen asks for that phone's code, so the first screen is given a genuine code
		// that was sent to another phone.
		LoginActivity other = start(LoginActivity.class);
		type(other, R.id.txtPhone, phone);
		tap(other, R.id.btnVCode);
		return sms(phone);
	}

	@Test
	public void socialLogInStoresTheBoundUserOrAsksForAPhone() throws Exception {
		// Setting wxOpenID on the row that newUser returned is what lets btnWX find this account.
		JSONObject bound = server.store.newUser("13800000004", "微信老用户").put("wxOpenID", "standin-weixin-openid");
		MainActivity main = start(MainActivity.class);
		// The login screen is reached through the centre button this time; its intent is reused
		// for the later screens.
		main.findViewById(R.id.imgHome).performClick();
		Intent next = started(main);
		LoginActivity login = start(LoginActivity.class, next);
		tap(login, R.id.btnWX);
		waitFor(login::isFinishing);
		assertLoggedIn(bound);

		String[][] unbound = { { "4", "standin-qq-openid", "QQ用户" }, { "5", "standin-sina-id", "微博用户" } };
		int[] buttons = { R.id.btnQQ, R.id.btnWEIBO };
		for (int i = 0; i < buttons.length; i++) {
			// With no bound account, the login screen finishes and opens LoginBindActivity,
			// passing type "4" for btnQQ and "5" for btnWEIBO, along with the openID and nickname
			// to bind.
			final LoginActivity l = start(LoginActivity.class, next);
			tap(l, buttons[i]);
			waitFor(l::isFinishing);
			Intent bind = started(l);
			assertEquals(LoginBindActivity.class.getName(), bind.getComponent().getClassName());
			assertEquals(unbound[i][0], bind.getStringExtra("type"));
			assertEquals(unbound[i][1], bind.getStringExtra("openID"));
			assertEquals(unbound[i][2], bind.getStringExtra("nickname"));
		}
	}

	@Test
	public void bindAPhoneToASocialLogIn() {
		LoginActivity login = loginFromMessagesTab();
		tap(login, R.id.btnQQ);
		waitFor(login::isFinishing);
		LoginBindActivity bind = start(LoginBindActivity.class, started(login));
		tap(bind, R.id.btnLogin);
		assertEquals("请输入手机号码", toast());
		type(bind, R.id.txtPhone, "13800000005");
		tap(bind, R.id.btnLogin);
		// With no code typed, the local check refuses before any request is made.
		assertEquals("验证码不正确", toast());

		smsCode(bind, "13800000005");
		tap(bind, R.id.btnLogin);
		waitFor(bind::isFinishing);
		JSONObject user = server.store.find("user", "phone", "13800000005");
		// Binding creates the account for the phone, carrying the openID and nickname from the
		// btnQQ log-in.
		assertEquals("standin-qq-openid", user.optString("qqOpenID"));
		assertEquals("QQ用户", user.optString("nickname"));
		assertLoggedIn(user);

		// The next QQ log-in finds the bound account at once.
		prefs().clear();
		LoginActivity again = start(LoginActivity.class);
		tap(again, R.id.btnQQ);
		waitFor(again::isFinishing);
		assertNull(started(again));
		assertEquals(user.optString("id"), prefs().getUserId());
	}

	@Test
	public void registerWithPhoneCodeAndPassword() {
		RegisterActivity reg = registerFromLogin();
		type(reg, R.id.txtPhone, "13800000006");
		tap(reg, R.id.btnVCode);
		final EditText code = (EditText) reg.findViewById(R.id.txtVCode);
		// The register screen fills the code field itself once the server answers; the value must
		// equal the code the server recorded.
		waitFor(() -> code.getText().length() > 0);
		assertEquals(sms("13800000006"), code.getText().toString());
		type(reg, R.id.txtPassword1, "secret1");
		type(reg, R.id.txtPassword2, "secret1");
		tap(reg, R.id.btnRegister);
		waitFor(reg::isFinishing);
		// After registering, the screen finishes and opens MeInfoActivity, and the new user is
		// already stored locally.
		assertEquals(MeInfoActivity.class.getName(), started(reg).getComponent().getClassName());
		JSONObject user = server.store.find("user", "phone", "13800000006");
		// The stub server keeps the password as typed.
		assertEquals("secret1", user.optString("password"));
		assertEquals(user.optString("id"), prefs().getUserId());
	}

	@Test
	public void registerChecksEachField() {
		server.store.newUser("13800000007", "已注册");
		RegisterActivity reg = registerFromLogin();
		// Each step adds one field and expects the next complaint; the steps run in order on one
		// screen, so later rows depend on earlier ones.
		String[][] steps = {
				// field, value, toast after tapping 注册
				{ "", "", "请输入手机号码" },
				{ "phone", "13800000008", "请输入验证码" },
				{ "code", "000000", "验证码不正确" } };
		for (String[] s : steps) {
			if (s[0].equals("phone")) type(reg, R.id.txtPhone, s[1]);
			if (s[0].equals("code")) type(reg, R.id.txtVCode, s[1]);
			tap(reg, R.id.btnRegister);
			assertEquals(s[2], toast());
		}
		tap(reg, R.id.btnVCode);
		final EditText code = (EditText) reg.findViewById(R.id.txtVCode);
		// A real code replaces the typed 000000 once getSMS answers.
		waitFor(() -> !code.getText().toString().equals("000000"));
		tap(reg, R.id.btnRegister);
		assertEquals("请输入密码", toast());
		type(reg, R.id.txtPassword1, "a");
		type(reg, R.id.txtPassword2, "b");
		tap(reg, R.id.btnRegister);
		assertEquals("两次输入的密码不一致", toast());

		// A phone that has an account gets no code.
		RegisterActivity other = registerFromLogin();
		type(other, R.id.txtPhone, "13800000007");
		tap(other, R.id.btnVCode);
		waitFor(() -> "该手机号已注册".equals(toast()));
		// Only the pre-made user exists, so neither register screen created an account.
		assertEquals(1, server.store.where("user", u -> true).size());
	}

	@Test
	public void changePasswordChecksTheOldOne() throws Exception {
		// put sets a password on the row that login() returned; the later asserts read that same
		// object to see what the server stored.
		JSONObject user = login("13800000009", "改密码").put("password", "old1");
		MePasswordActivity pwd = passwordFromSettings();
		tap(pwd, R.id.btnSubmit);
		assertEquals("请输入旧密码！", toast());
		type(pwd, R.id.txtOldPassword, "wrong");
		tap(pwd, R.id.btnSubmit);
		// Any non-empty old password passes the screen's own check; only the server compares it.
		assertEquals("请输入新密码！", toast());
		type(pwd, R.id.txtNewPassword, "new1");
		type(pwd, R.id.txtConfirmPwd, "new2");
		tap(pwd, R.id.btnSubmit);
		assertEquals("两次输入的密码不一致！", toast());
		type(pwd, R.id.txtConfirmPwd, "new1");
		tap(pwd, R.id.btnSubmit);
		// The server refuses the wrong old password, and the stored password stays old1.
		waitFor(() -> "旧密码不正确".equals(toast()));
		assertEquals("old1", user.optString("password"));

		type(pwd, R.id.txtOldPassword, "old1");
		tap(pwd, R.id.btnSubmit);
		waitFor(pwd::isFinishing);
		assertEquals("密码修改成功！", toast());
		assertEquals("new1", user.optString("password"));

		// An account that logged in by SMS only has no password yet: any old one is taken.
		JSONObject sms = login("13800000010", "短信用户");
		MePasswordActivity first = passwordFromSettings();
		type(first, R.id.txtOldPassword, "anything");
		type(first, R.id.txtNewPassword, "pw");
		type(first, R.id.txtConfirmPwd, "pw");
		tap(first, R.id.btnSubmit);
		waitFor(first::isFinishing);
		assertEquals("pw", sms.optString("password"));
	}

	@Test
	public void logOutFromSettings() throws Exception {
		login("13800000011", "要退出");
		MainActivity main = start(MainActivity.class);
		SettingActivity setting = settingsFromMeTab(main);
		View exit = setting.findViewById(R.id.btnExit);
		assertEquals(View.VISIBLE, exit.getVisibility());
		// Exit asks first; only the dialog's confirm button logs out.
		exit.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(shows(dialog.getWindow().getDecorView(), "确定要退出登录吗？"));
		dialog.findViewById(R.id.confirm_btn).performClick();
		assertTrue(setting.isFinishing());
		assertEquals("", prefs().getUserId());
		// Logging out returns MainActivity to the first tab and shows its home fragment.
		assertEquals(R.id.radioButton1, tabs(main).getCheckedRadioButtonId());
		waitFor(() -> main.mainHomeFragment.isVisible());

		// Nobody stored: no exit button.
		assertEquals(View.GONE, start(SettingActivity.class).findViewById(R.id.btnExit).getVisibility());
	}
}
