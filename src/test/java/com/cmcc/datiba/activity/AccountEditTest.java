/*
 * Drives AccountInfoActivity for a signed-in user through the province and city picker dialogs,
 * ResetUserNameActivity and ResetEmailActivity. It checks the validation messages, what the
 * account screen shows afterwards, and what the server stored, read back through Session.account.
 * Loading runs on AsyncTasks and the main looper, so each step waits with awaitAsyncTasks or an
 * idle before asserting. The second test points SERVER_URL5 at a closed port to check the error
 * toast and that later requests still run.
 */
package com.cmcc.datiba.activity;

import static com.cmcc.datiba.activity.Session.awaitAsyncTasks;
import static com.cmcc.datiba.activity.Session.find;
import static com.cmcc.datiba.activity.Session.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcc.datiba.bean.UserInfo;
import com.example.datiba.servey.R;
import com.example.datiba.utils.SerUrlS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The account's user name, province and city, and email. */
@RunWith(RobolectricTestRunner.class)
public class AccountEditTest {

	/**
	 * Kept so comeBack can drive the account screen's lifecycle.
	 */
	private ActivityController<AccountInfoActivity> controller;
	private AccountInfoActivity account;

	@Before
	public void open() throws Exception {
		Session.signIn(Session.PHONE);
		// setup runs the account screen up to resumed, which starts loading the province list.
		controller = Robolectric.buildActivity(AccountInfoActivity.class).setup();
		account = controller.get();
		awaitAsyncTasks(); // the province list
	}

	/**
	 * Returns the current text of the TextView with the given id on the account screen.
	 */
	private String text(int id) {
		return ((TextView) account.findViewById(id)).getText().toString();
	}

	/** Taps a name in the province/city picker; returns the picker then shown. */
	private Dialog pick(Dialog picker, String name) throws Exception {
		// Idling first lets the dialog lay out its list so find can see the entries.
		shadowOf(Looper.getMainLooper()).idle();
		((android.view.View) find(picker.getWindow().getDecorView(), TextView.class, name).getParent()).performClick();
		awaitAsyncTasks();
		// The click loads the next list in the background, so the latest dialog is the picker that
		// follows.
		return ShadowDialog.getLatestDialog();
	}

	private void comeBack() {
		// A full pause-to-resume cycle, as when coming back from another activity, which makes the
		// account screen load its data again.
		controller.pause().stop().restart().start().resume();
	}

	@Test
	public void provinceCityNameAndEmail() throws Exception {
		account.findViewById(R.id.account_shengshi).performClick();
		Dialog cities = pick(ShadowDialog.getLatestDialog(), "广东");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(find(cities.getWindow().getDecorView(), TextView.class, "北京市")); // the picked province's cities
		pick(cities, "深圳市");
		assertEquals("广东", text(R.id.account_sheng));
		assertEquals("深圳市", text(R.id.account_shi));

		account.findViewById(R.id.account_username).performClick();
		Intent rename = shadowOf(account).getNextStartedActivityForResult().intent;
		final ResetUserNameActivity name = Robolectric.buildActivity(ResetUserNameActivity.class, rename).setup().get();
		EditText nameBox = (EditText) name.findViewById(R.id.namereset_name);
		// Pairs of refused input and expected message: an empty name and a 12-character name.
		String[][] refused = {{"", "用户名不能为空"}, {"123456789012", "用户名过长，请重新输入"}};
		for (String[] r : refused) {
			nameBox.setText(r[0]);
			name.findViewById(R.id.namereset_commit).performClick();
			assertEquals(r[1], ((TextView) name.findViewById(R.id.resetname_error)).getText().toString());
		}
		nameBox.setText("小红红");
		name.findViewById(R.id.namereset_commit).performClick();
		name.findViewById(R.id.namereset_commit).performClick(); // a double tap renames once
		// Renaming goes to the server, so the activity finishes only once the answer arrives.
		until(name::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(name).getResultCode());
		// No progress dialog may still be showing after the rename.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		// The result is handed back by hand, since the two activities were built separately.
		shadowOf(account).receiveResult(rename, shadowOf(name).getResultCode(), null);
		assertEquals("小红红", text(R.id.account_name));

		account.findViewById(R.id.account_emails).performClick();
		ResetEmailActivity email = Robolectric.buildActivity(ResetEmailActivity.class,
				shadowOf(account).getNextStartedActivity()).setup().get();
		EditText emailBox = (EditText) email.findViewById(R.id.emailreset_name);
		emailBox.setText("hong@");
		email.findViewById(R.id.emailreset_commit).performClick();
		assertEquals("请输入正确邮箱！", ((TextView) email.findViewById(R.id.resetemail_error)).getText().toString());
		emailBox.setText("hong@example.org");
		email.findViewById(R.id.emailreset_commit).performClick();
		// A valid email finishes the screen; the account screen only shows it after comeBack and
		// the reload that follows.
		assertEquals(true, email.isFinishing());
		comeBack();
		awaitAsyncTasks();
		assertEquals("hong@example.org", text(R.id.account_em));

		// each change went to the server without undoing the others
		UserInfo saved = Session.account(Session.UID);
		// The stored record holds all three changes together, including province id 2 and city id
		// 202.
		assertEquals("小红红|广东|2|深圳市|202|hong@example.org", saved.getUserName() + "|" + saved.getProvince() + "|"
				+ saved.getProvinceId() + "|" + saved.getCity() + "|" + saved.getCityId() + "|" + saved.getEmail());
	}

	@Test
	public void unreachableServerToastsAndLaterRequestsStillRun() throws Exception {
		account.findViewById(R.id.account_emails).performClick();
		ResetEmailActivity email = Robolectric.buildActivity(ResetEmailActivity.class,
				shadowOf(account).getNextStartedActivity()).setup().get();
		((EditText) email.findViewById(R.id.emailreset_name)).setText("hong@example.org");
		// The host is saved and restored in finally so later tests reach the working server again.
		String host = SerUrlS.SERVER_URL5;
		SerUrlS.SERVER_URL5 = "http://127.0.0.1:9/"; // nothing listens there
		try {
			// toastAfter performs the click and returns the text of the toast it produced.
			assertEquals("网络请求超时", Steps.toastAfter(() -> email.findViewById(R.id.emailreset_commit).performClick()));
		} finally {
			SerUrlS.SERVER_URL5 = host;
		}
		comeBack(); // loads the province list again: the AsyncTask queue still runs
		awaitAsyncTasks();
		account.findViewById(R.id.account_shengshi).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "广东"));
	}
}
