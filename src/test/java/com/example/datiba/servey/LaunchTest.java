/*
 * Runs Launch under Robolectric with SurveyServer started before each test. afterSplash checks
 * that nothing starts at once, advances time by 1000 ms with Steps.pass, takes the next started
 * intent and checks that Launch is finishing. store writes an account the way the app saves one,
 * with the password Base64-encoded, and the tests compare the next screen's class and, after
 * auto-login, the stored account data.
 */
package com.example.datiba.servey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cmcc.datiba.activity.DaTiBaApplication;
import com.cmcc.datiba.activity.LoginActivity;
import com.cmcc.datiba.activity.MainActivity;
import com.cmcc.datiba.activity.Steps;
import com.cmcc.datiba.utils.AppSettingManager;
import com.cmcc.datiba.utils.encrypt.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.survey.SurveyServer;

/** The start: the splash stays a second, then the login screen, or with a stored account login, account info and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * The application context, where the saved settings are written and then read back by the app.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		SurveyServer.start();
	}

	private Intent afterSplash() throws Exception {
		Activity launch = Robolectric.buildActivity(Launch.class).setup().get();
		// A null here shows that the splash does not move on before the second passes.
		assertEquals(null, shadowOf(launch).peekNextStartedActivity());
		Steps.pass(1000);
		Intent next = Steps.nextStarted(launch);
		assertTrue(launch.isFinishing());
		return next;
	}

	private void store(String user, String password) {
		AppSettingManager.saveUserName(app, user);
		// The password is stored encoded with the app's Base64, not as plain text.
		AppSettingManager.savePassword(app, new String(Base64.encode(password.getBytes())));
	}

	@Test
	public void withoutStoredAccountTheLoginScreenFollows() throws Exception {
		assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
	}

	@Test
	public void storedAccountLogsInFetchesTheAccountAndOpensMain() throws Exception {
		store("13800000001", "123456");
		assertEquals(MainActivity.class.getName(), afterSplash().getComponent().getClassName());
		// The user id "1001" and the account fields come back from the server during auto-login.
		assertEquals("1001", AppSettingManager.readUserId(app));
		assertEquals("小明", DaTiBaApplication.getUserInfo().getUserName());
		assertEquals("北京市", DaTiBaApplication.getUserInfo().getCity());
	}

	@Test
	public void storedAccountThatNoLongerLogsInFallsBackToLogin() throws Exception {
		// The server rejects this password, so auto-login falls back to the login screen.
		store("13800000001", "wrong");
		assertEquals(LoginActivity.class.getName(), afterSplash().getComponent().getClassName());
	}
}
