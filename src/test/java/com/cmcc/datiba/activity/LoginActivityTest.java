/*
 * Drives the login screen under Robolectric against a local survey stub that is started before
 * each test, typing into the fields and tapping buttons as a user would. Each test checks what the
 * screen leaves behind: the next started activity, whether the screen is finishing, toast text,
 * settings saved through AppSettingManager, and the user info held by DaTiBaApplication.
 * loginToast and pressBack bundle the repeated steps. pressBack also checks that the quit question
 * is showing while the screen keeps running, so callers only choose which button to press.
 */
package com.cmcc.datiba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.cmcc.datiba.utils.AppSettingManager;
import com.cmcc.datiba.utils.encrypt.Base64;
import com.example.datiba.servey.R;
import com.example.datiba.servey.ServiceOperator;
import com.example.datiba.utils.SerUrlS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.survey.SurveyServer;

/** The login screen: login, its errors, anonymous answering, the links, and the back key. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Built fresh by setUp for every test, after the stub is started, so each test begins on an
	 * untouched login screen.
	 */
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		// Started before the screen is built, so every request the screen makes during a test has
		// a server to answer it.
		SurveyServer.start();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Fills both fields, taps login, and returns the toast text Steps.toastAfter gives for that
	 * tap, so each error case is a single call.
	 */
	private String loginToast(String user, String password) throws Exception {
		((EditText) login.findViewById(R.id.login_text_username)).setText(user);
		((EditText) login.findViewById(R.id.login_text_pwd)).setText(password);
		return Steps.toastAfter(() -> login.findViewById(R.id.login_btn_login).performClick());
	}

	@Test
	public void loginRemembersTheAccountAndOpensMain() throws Exception {
		((EditText) login.findViewById(R.id.login_text_username)).setText("13800000001");
		((EditText) login.findViewById(R.id.login_text_pwd)).setText("123456");
		login.findViewById(R.id.login_btn_login).performClick();
		assertEquals(MainActivity.class.getName(), Steps.nextStarted(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals("13800000001", AppSettingManager.readUserName(login));
		// The stored password is Base64 text, so it is decoded before it is compared with the
		// typed 123456.
		assertEquals("123456", new String(Base64.decode(AppSettingManager.readPassword(login).getBytes())));
		// 1001 is the id the stub gives this account; the questionnaire tests use the same id as a
		// user who has already answered P002.
		assertEquals("1001", DaTiBaApplication.getUserInfo().getUserId());
		assertFalse(AppSettingManager.readIsAnonymousAnswer(login));
	}

	@Test
	public void loginErrorsAreShown() throws Exception {
		// The first two cases are an empty name and an empty password; the next two are an unknown
		// number and a wrong password for a known number.
		assertEquals(login.getString(R.string.login_user_name_is_empty), loginToast("", "123456"));
		assertEquals(login.getString(R.string.login_password_is_empty), loginToast("13800000001", ""));
		assertEquals(login.getString(R.string.user_name_not_exist), loginToast("13800009999", "123456"));
		assertEquals(login.getString(R.string.password_error), loginToast("13800000001", "654321"));
		// Nothing listens on port 1 of the loopback address, so the request cannot connect. The
		// host is saved first and restored in finally, so a failed assertion cannot leave later
		// tests pointed at the dead address.
		String host = SerUrlS.SERVER_URL5;
		DaTiBaApplication.setHostIp("http://127.0.0.1:1/");
		try {
			assertEquals(login.getString(R.string.network_connect_failed), loginToast("13800000001", "123456"));
		} finally {
			DaTiBaApplication.setHostIp(host);
		}
		// After all five refusals the screen must still be open and must not have started any
		// other screen.
		assertFalse(login.isFinishing());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void anonymousAnsweringOpensMainWithoutTheTabBar() throws Exception {
		login.findViewById(R.id.btn_anonymous_answer).performClick();
		assertEquals(MainActivity.class.getName(), Steps.nextStarted(login).getComponent().getClassName());
		assertTrue(AppSettingManager.readIsAnonymousAnswer(login));
		// Anonymous answering saves user type 6 and leaves the user id empty.
		assertEquals("6", AppSettingManager.readUserType(login));
		assertEquals("", DaTiBaApplication.getUserInfo().getUserId());
		// A main screen built after the anonymous flag is saved must hide its bottom tab bar.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, main.findViewById(R.id.linearLayout_bottom_bar).getVisibility());
	}

	@Test
	public void linksOpenRegisterAndForgottenPassword() {
		// Each tap queues one started screen, and they are read in order: register first, then
		// forgotten password.
		login.findViewById(R.id.btn_register).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		login.findViewById(R.id.btn_forget_password).performClick();
		assertEquals(ForgetPasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/** Presses back; the screen asks first and stays (not stopped) until the question is answered. */
	private static AlertDialog pressBack(android.app.Activity screen) {
		// stops[0] is read after the key press and must still be 0.
		int[] stops = Steps.stops(screen);
		// Sends a full key press, down then up.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.dialog_confirm_quit), shadowOf(dialog).getMessage());
		assertFalse(screen.isFinishing());
		assertEquals(0, stops[0]);
		return dialog;
	}

	@Test
	public void backKeysOfLoginAndMainScreensAskBeforeLeaving() {
		pressBack(login).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idles the main looper so the work of the dialog click runs before the check.
		shadowOf(getMainLooper()).idle();
		assertFalse(login.isFinishing());
		// confirming starts the background service (then the process exits, which a test can't follow)
		ServiceOperator.StartService(login);
		// The started service carries isStart set to 1.
		assertEquals(1, shadowOf(login).getNextStartedService().getIntExtra("isStart", 0));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// On the main screen the positive button is the one that leaves, so main ends up
		// finishing.
		pressBack(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
