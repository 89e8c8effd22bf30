/*
 * Drives each account flow through its real screens. click and submit press views and return what
 * opens, me and login walk the menu's Me tab, and the asserts read back the app's stored user and
 * the test server's codes and records. submit and await poll the main looper until a toast
 * appears, the screen finishes or another screen is queued, so an outcome that arrives later is
 * still seen.
 */
package com.priviza.client.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.priviza.client.AppTestBase;
import com.priviza.client.LoginActivity;
import com.priviza.client.MenuActivity;
import com.priviza.client.R;
import com.priviza.client.SplashActivity;
import com.priviza.client.application.FyApplication;
import com.priviza.client.ui.me.SettingActivity;
import com.priviza.client.ui.me.UserBaseinfoActivity;
import com.priviza.client.ui.user.EditUserActivity;
import com.priviza.client.ui.user.FeedbackActivity;
import com.priviza.client.ui.user.FindPwdActivity;
import com.priviza.client.ui.user.RegisterActivity;
import com.priviza.client.ui.user.ResetMobileActivity;
import com.priviza.client.ui.user.ResetPwdActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBroadcastReceiver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Jobs 1, 4–11 and 42: the account screens against the backend replacement. The server lives as long as the class,
 * so each test uses its own seed user (13800000001 login/nickname/logout, …02 find password, …03 change password,
 * …04 change mobile) or a new phone.
 */
@Config(shadows = AccountTest.ReceiverContext.class)
public class AccountTest extends AppTestBase {

	/** Host part: a phone gives a receiver the context that registered it (e.g. the activity), Robolectric its ContextImpl. */
	@Implements(BroadcastReceiver.class)
	public static class ReceiverContext extends ShadowBroadcastReceiver {
		/**
		 * ContextImpl is hidden API, so it is recognised by its class name and unwrapped through
		 * its getOuterContext method before the receiver runs.
		 */
		@Override
		public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
			if ("android.app.ContextImpl".equals(context.getClass().getName())) {
				context = ReflectionHelpers.callInstanceMethod(context, "getOuterContext");
			}
			super.onReceive(context, intent, abort);
		}
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and returns the activity it started, if any. */
	private static Activity click(Activity a, int id) {
		// run(0) lets work posted by the click, such as an activity start, run before follow looks
		// for the started screen.
		a.findViewById(id).performClick();
		run(0);
		return follow(a);
	}

	/**
	 * Clicks the view that sends a request and waits for its outcome (a toast, the screen closing or another opening)
	 * and what follows at once; returns the activity started last (Robolectric keeps one list for all), if any.
	 */
	private static Activity submit(Activity a, int id) {
		// The toast count is taken before the click, so a new toast is noticed even when its text
		// matches the previous one.
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		return await(a, toasts);
	}

	private static Activity await(Activity a, int toasts) {
		// Up to 50 rounds of 200 ms, ten seconds of looper time, then 300 ms more for whatever the
		// outcome sets off. A timeout is not reported here but shows up in the caller's
		// assertions. peekNextStartedActivity leaves the start queued for follow.
		for (int i = 0; i < 50 && ShadowToast.shownToastCount() == toasts && !a.isFinishing()
				&& shadowOf(a).peekNextStartedActivity() == null; i++) {
			run(200);
		}
		run(300);
		return follow(a);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static FyApplication app() {
		return (FyApplication) RuntimeEnvironment.getApplication();
	}

	/** The menu with the Me tab chosen, as a user taps it. */
	private static Activity me() {
		return me(launch(MenuActivity.class, null));
	}

	/**
	 * Clicks the third of the menu's three tab views, index 2, and returns the same menu after
	 * run(0) lets the tab change finish.
	 */
	private static Activity me(Activity menu) {
		((TabHost) menu.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).performClick();
		run(0);
		return menu;
	}

	/** Me → 登录 → the login screen, with the number, password 123456 and "remember password" as given; returns the menu. */
	private static Activity login(String phone, boolean remember) {
		// Each login starts from a newly launched menu. The menu that the login opens is returned
		// with its Me tab chosen again, so callers can reach the profile, settings and logout
		// views.
		Activity login = click(me(), R.id.tv_login);
		type(login, R.id.username, phone);
		type(login, R.id.password, "123456");
		if (remember) {
			login.findViewById(R.id.rememberPwdBox).performClick();
		}
		Activity menu = submit(login, R.id.login);
		assertEquals(MenuActivity.class, menu.getClass());
		return me(menu);
	}

	/** Leaves the app as its user does (back twice), which forgets the logged-in user. */
	private static void exit(Activity menu) {
		// Both presses come with no looper time between them, well inside the two-second window,
		// so the second one leaves.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(app().getLoginUser());
	}

	/**
	 * Logs in through the API directly, skipping the screens; the tests read result 1 as accepted
	 * and 0 as refused.
	 */
	private static int loginResult(String phone, String password) throws Exception {
		return app().getApi().login(phone, password, false).getResult();
	}

	private static void confirm(boolean ok) {
		// Uses the most recently shown dialog, which is the confirmation that the last click
		// opened.
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(ok ? R.id.dialog_button_ok : R.id.dialog_button_cancel).performClick();
		run(0);
	}

	/** Jobs 5, 4 (the register-success broadcast) and 1. */
	@Test
	public void registerLogsInAndTheNextLaunchLogsInSilently() {
		Activity login = click(me(), R.id.tv_login);
		Activity reg = click(login, R.id.register);
		assertEquals(RegisterActivity.class, reg.getClass());
		// An empty number is refused before any request is sent, so a plain click is enough to see
		// the toast.
		click(reg, R.id.get_verifycode);
		assertEquals(reg.getString(R.string.msg_phone_empty), toast());
		type(reg, R.id.phone, "13900000001");
		submit(reg, R.id.get_verifycode);
		assertEquals("验证码已发送，请注意查收", toast());
		TextView getCode = (TextView) reg.findViewById(R.id.get_verifycode);
		assertTrue(getCode.getText().toString().endsWith("秒后重新获取") && !getCode.isEnabled());
		// Sixty seconds of looper time let the resend countdown run out and re-enable the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(getCode.isEnabled() && "获取验证码".equals(getCode.getText().toString()));
		// The code is read from the server for the number it was sent to.
		type(reg, R.id.verify_code, server.getAuthCode("13900000001"));
		type(reg, R.id.password, "abc123");
		type(reg, R.id.confirm_password, "abc123");
		// The agreement box starts ticked: this click clears it, the refused submit proves that,
		// and the second click ticks it again.
		click(reg, R.id.checkbox_xieyi);
		click(reg, R.id.submit);
		assertEquals("只有同意《悦享服务协议》才能注册哦！", toast());
		click(reg, R.id.checkbox_xieyi);
		Activity menu = submit(reg, R.id.submit);
		assertEquals("注册成功！", toast());
		// Registering closes both the register screen and the login screen under it, and lands on
		// the menu.
		assertTrue(reg.isFinishing() && login.isFinishing());
		assertEquals(MenuActivity.class, menu.getClass());
		assertTrue(texts(me(menu)).contains("13900000001"));

		exit(menu);
		// After exit, a fresh splash logs the new user in by itself, with no screen touched.
		launch(SplashActivity.class, null);
		run(3500);
		assertEquals("13900000001", app().getLoginUser().getPhone());
	}

	/** Job 4 with a typed password, and its auto-submit the next time the screen shows. */
	@Test
	public void loginRemembersThePasswordAndSubmitsItNextTime() {
		Activity login = click(me(), R.id.tv_login);
		// Empty fields are caught on the screen itself, so a click without waiting is enough.
		click(login, R.id.login);
		assertEquals(login.getString(R.string.msg_login_input_null), toast());
		type(login, R.id.username, "13800000001");
		type(login, R.id.password, "654321");
		submit(login, R.id.login);
		// A wrong password keeps the user on the login screen and shows the server's error.
		assertEquals("用户名或密码错误", toast());
		Activity menu = login("13800000001", true);
		assertTrue(texts(menu).contains("13800000001"));
		exit(menu);
		// Launching the login screen directly makes it submit the remembered number and password
		// on its own; await with the current toast count waits for the menu it opens.
		assertEquals(MenuActivity.class, await(launch(LoginActivity.class, null), ShadowToast.shownToastCount()).getClass());
		assertEquals("13800000001", app().getLoginUser().getPhone());
	}

	/** Job 6. */
	@Test
	public void findPasswordSetsTheNewOneOnTheServer() throws Exception {
		Activity find = click(click(me(), R.id.tv_login), R.id.forget_password);
		assertEquals(FindPwdActivity.class, find.getClass());
		click(find, R.id.submit);
		assertEquals("请输入您的手机号码", toast());
		type(find, R.id.phone_num, "13800000002");
		submit(find, R.id.get_verifycode);
		type(find, R.id.verify_code, server.getAuthCode("13800000002"));
		type(find, R.id.password, "newpass1");
		type(find, R.id.confirm_password, "newpass1");
		submit(find, R.id.submit);
		assertEquals("密码已重置，请使用新密码登录", toast());
		assertTrue(find.isFinishing());
		// The app keeps the new password as its stored one, and the server accepts it.
		assertEquals("newpass1", app().getPassword());
		assertEquals(1, loginResult("13800000002", "newpass1"));
	}

	/** Jobs 42 and 7. */
	@Test
	public void changePasswordFromTheProfile() throws Exception {
		Activity info = click(login("13800000003", false), R.id.info_layout);
		assertEquals(UserBaseinfoActivity.class, info.getClass());
		assertTrue(texts(info).contains("新用户小张"));
		Activity reset = click(info, R.id.layout_changepassword);
		assertEquals(ResetPwdActivity.class, reset.getClass());
		click(reset, R.id.submit);
		assertEquals("请输入您的验证码", toast());
		// No number is typed here: the code goes to the logged-in user's own phone.
		submit(reset, R.id.get_verifycode);
		type(reset, R.id.verify_code, server.getAuthCode("13800000003"));
		type(reset, R.id.password, "abcdef");
		type(reset, R.id.confirm_password, "abcdef");
		submit(reset, R.id.submit);
		assertEquals("密码修改成功", toast());
		assertTrue(reset.isFinishing());
		// The old password is refused and the new one is accepted.
		assertEquals(0, loginResult("13800000003", "123456"));
		assertEquals(1, loginResult("13800000003", "abcdef"));
	}

	/** Jobs 42 and 9. */
	@Test
	public void editNicknameFromTheProfile() {
		Activity menu = login("13800000001", false);
		Activity info = click(menu, R.id.info_layout);
		Activity edit = click(info, R.id.layout_nickname);
		assertEquals(EditUserActivity.class, edit.getClass());
		assertEquals("朋友圈小王", ((TextView) edit.findViewById(R.id.et_nickname)).getText().toString());
		type(edit, R.id.et_nickname, "");
		click(edit, R.id.submit);
		assertEquals("请输入昵称", toast());
		type(edit, R.id.et_nickname, "小王二号");
		submit(edit, R.id.submit);
		assertEquals("更新成功", toast());
		assertTrue(edit.isFinishing());
		// The profile screen, still open, shows the new nickname without being reopened.
		assertTrue(texts(info).contains("小王二号"));
		exit(menu);
		// A fresh login after exit shows the nickname again, so the change reached the server.
		assertTrue(texts(login("13800000001", false)).contains("小王二号"));
	}

	/** Job 8: nothing opens the screen, so it is started by its intent. */
	@Test
	public void changeMobileMovesTheAccountToTheNewNumber() throws Exception {
		login("13800000004", false);
		Activity mobile = launch(ResetMobileActivity.class, new Intent(app(), ResetMobileActivity.class));
		assertTrue(texts(mobile).contains("13800000004"));
		click(mobile, R.id.submit);
		assertEquals("请填写您的手机号码", toast());
		type(mobile, R.id.phone_num, "13900000004");
		submit(mobile, R.id.get_verifycode);
		type(mobile, R.id.verify_code, server.getAuthCode("13900000004"));
		type(mobile, R.id.password, "123456");
		submit(mobile, R.id.submit);
		assertEquals("更新成功", toast());
		assertTrue(mobile.isFinishing());
		// Both the logged-in user and the stored username follow the new number, and only the new
		// number logs in.
		assertEquals("13900000004", app().getLoginUser().getPhone());
		assertEquals("13900000004", app().getUsername());
		assertEquals(0, loginResult("13800000004", "123456"));
		assertEquals(1, loginResult("13900000004", "123456"));
	}

	/** Job 10: Me → settings → feedback, without a login. */
	@Test
	public void feedbackIsStored() {
		Activity feedback = click(click(me(), R.id.btn_setting), R.id.feedback);
		assertEquals(FeedbackActivity.class, feedback.getClass());
		click(feedback, R.id.btn_shensu);
		assertEquals("请填写返回内容", toast());
		type(feedback, R.id.et_content, "任务太少了");
		submit(feedback, R.id.btn_shensu);
		assertEquals("感谢您的反馈", toast());
		assertTrue(feedback.isFinishing());
		// The newest feedback is the last entry the server holds.
		assertEquals("任务太少了", server.getFeedback().get(server.getFeedback().size() - 1).get("content").getAsString());
	}

	/** Job 11 from the Me tab: cancel keeps the user, confirm clears it; a new login on the same tab shows logout again. */
	@Test
	public void logoutFromTheMeTab() {
		login("13800000001", true);
		// A second menu is launched and its Me tab chosen; its logout view is kept so the test can
		// check how it changes.
		Activity menu = me();
		View logout = menu.findViewById(R.id.logout);
		assertTrue(logout.isShown());
		click(menu, R.id.logout);
		confirm(false);
		assertEquals("13800000001", app().getLoginUser().getPhone());
		click(menu, R.id.logout);
		confirm(true);
		assertNull(app().getLoginUser());
		// Confirming also ends auto-login, even though the password was remembered.
		assertFalse(app().canAutoLogin());
		assertFalse(logout.isShown());
		assertTrue(texts(menu).contains("登录"));
		Activity login = click(menu, R.id.tv_login);
		type(login, R.id.username, "13800000001");
		type(login, R.id.password, "123456");
		submit(login, R.id.login);
		// Another 500 ms lets this same menu show its logout view again without being relaunched.
		run(500);
		assertTrue(logout.isShown());
	}

	/** Job 11 from Settings. */
	@Test
	public void logoutFromSettings() {
		Activity settings = click(login("13800000001", true), R.id.btn_setting);
		assertEquals(SettingActivity.class, settings.getClass());
		click(settings, R.id.logout);
		confirm(true);
		assertNull(app().getLoginUser());
		assertFalse(app().canAutoLogin());
		// On the settings screen too, the logout view is hidden once the user is gone.
		assertFalse(settings.findViewById(R.id.logout).isShown());
	}
}
