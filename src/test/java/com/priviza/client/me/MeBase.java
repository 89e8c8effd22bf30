package com.priviza.client.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import cn.taldeno.core.view.wheel.widget.WheelView;

import com.priviza.client.AppTestBase;
import com.priviza.client.R;
import com.priviza.client.application.FyApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Steps the Me tests share: logging in as the app does, typing, clicking, the app's dialogs. */
public abstract class MeBase extends AppTestBase {

	/**
	 * The tests assume the application under Robolectric is the app's FyApplication.
	 */
	static FyApplication app() {
		return (FyApplication) RuntimeEnvironment.getApplication();
	}

	/** Logs in with the app's own call, as LoginActivity does. */
	static void login(String phone) throws Exception {
		// Sets the logged-in user on the application directly. All Me test users have the password
		// 123456.
		app().setUser(app().getApi().login(phone, "123456", false).getData());
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view and returns the activity it started, if any. */
	static Activity click(Activity a, int id) {
		a.findViewById(id).performClick();
		// run(300) comes before follow so that work posted by the click has run first.
		run(300);
		return follow(a);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Asks for the SMS code to the user's phone on the screen and types the code the backend issued. */
	static void code(Activity a) {
		click(a, R.id.get_verifycode);
		// Needs a logged-in user. The code is looked up by that user's phone, so it must match the
		// number the screen sends to.
		type(a, R.id.verify_code, server.getAuthCode(app().getLoginUser().getPhone()));
	}

	/** Answers the app's confirm dialog (ConfirmDialog) with its positive button. */
	static void confirm() {
		// The latest dialog must contain dialog_button_ok, or findViewById returns null.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok).performClick();
		run(300);
	}

	/** Turns the app's wheel dialog to the item and presses OK. */
	static void wheel(int item) {
		Dialog d = ShadowDialog.getLatestDialog();
		((WheelView) d.findViewById(R.id.wheelView)).setCurrentItem(item);
		d.findViewById(R.id.dialog_button_ok).performClick();
		run(300);
	}

}
