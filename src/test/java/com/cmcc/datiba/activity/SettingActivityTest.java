package com.cmcc.datiba.activity;

import static com.cmcc.datiba.activity.Session.awaitAsyncTasks;
import static com.cmcc.datiba.activity.Steps.toastAfter;
import static com.cmcc.datiba.activity.Session.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcc.datiba.engine.DTBTaskEngine;
import com.cmcc.datiba.utils.AppSettingManager;
import com.example.datiba.servey.R;
import com.example.datiba.tools.HttpUtils_Clint;
import com.example.datiba.tools.NetType;
import com.example.datiba.utils.SerUrlS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings: change password, bind phone with an SMS code, help, about, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	/**
	 * Rebuilt before every test, so state left by one test's clicks never reaches the next.
	 */
	private SettingActivity settings;

	@Before
	public void open() throws Exception {
		// The sign-in runs before the screen is built, so the session already holds the account
		// while the screen is created.
		Session.signIn(Session.PHONE);
		settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	/**
	 * Taps the entry view and takes the intent the settings screen just started from its shadow.
	 * It checks that intent names the expected class, then builds that class from the same intent,
	 * so any extras reach the new screen. If the tap starts nothing, the intent is null and
	 * reading its component throws.
	 */
	private <T extends Activity> T entry(int id, Class<T> screen) {
		settings.findViewById(id).performClick();
		Intent intent = shadowOf(settings).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Sets the text directly, with no key events. The cast fails if the id is not an `EditText`.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void passwordChangeRefusesAWrongOldPassword() throws Exception {
		final ResetPassActivity pass = entry(R.id.layout_change_password, ResetPassActivity.class);
		// Each row holds the old password, the new one, the repeat, and the error text expected.
		// The first row has a five-character new password, the second has two different entries,
		// and the third has a wrong old password.
		String[][] refused = {{"123456", "12345", "12345", "新密码长度不能小于六位"},
				{"123456", "654321", "654320", "两次输入密码不一致，请重新输入"}, {"000000", "654321", "654321", "原密码错误"}};
		// The same error view is read after every row, so each check sees only the text the last
		// submit wrote.
		TextView error = (TextView) pass.findViewById(R.id.resetpass_error);
		for (String[] r : refused) {
			type(pass, R.id.reset_old_pass, r[0]);
			type(pass, R.id.reset_new_pass, r[1]);
			type(pass, R.id.reset_aggain_pass, r[2]);
			pass.findViewById(R.id.reset_tijiao).performClick();
			// Lets the async work started by the submit finish before the error text is read.
			awaitAsyncTasks();
			assertEquals(r[3], error.getText().toString());
		}
		// The new-password field still holds "654321" from the last table row, so only the old
		// password and the repeat are retyped.
		type(pass, R.id.reset_old_pass, "123456");
		type(pass, R.id.reset_aggain_pass, "654321");
		String host = SerUrlS.SERVER_URL5;
		SerUrlS.SERVER_URL5 = "http://127.0.0.1:9/"; // nothing listens there: told, and the next try still runs
		try {
			assertEquals(pass.getString(R.string.network_connect_timeout), toastAfter(() -> pass.findViewById(R.id.reset_tijiao).performClick()));
		} finally {
			SerUrlS.SERVER_URL5 = host;
		}
		try {
			assertEquals("修改成功", toastAfter(() -> pass.findViewById(R.id.reset_tijiao).performClick()));
			assertEquals(LoginActivity.class.getName(), shadowOf(pass).getNextStartedActivity().getComponent().getClassName());
			assertTrue(pass.isFinishing());
			// After a successful change the locally saved password is emptied, and the user is
			// sent back to sign in.
			assertEquals("", AppSettingManager.readPassword(pass));
			Session.result(l -> DTBTaskEngine.getInstance().doLogin(Session.b64(Session.PHONE), Session.b64("654321"), l)); // the new one works
		} finally {
			// Runs even when an assertion above failed, so the seeded account goes back to
			// "123456" for the other tests.
			HttpUtils_Clint.resetPass(NetType.Wifi, "", "654321", "123456", Session.UID);
		}
	}

	@Test
	public void bindPhoneWithSmsCode() throws Exception {
		final BindPhoneActivity bind = entry(R.id.layout_bind_phone, BindPhoneActivity.class);
		type(bind, R.id.editText_phone_number, "1370000");
		// A seven-digit number is refused with a toast before any code is requested.
		assertEquals("手机号码不正确", toastAfter(() -> bind.findViewById(R.id.btn_get_verify_code).performClick()));
		type(bind, R.id.editText_phone_number, "13700000002");
		bind.findViewById(R.id.btn_get_verify_code).performClick();
		// Waits until the button text shows the 60-second countdown, which only starts once a code
		// request was sent.
		until(() -> ((TextView) bind.findViewById(R.id.btn_get_verify_code)).getText().toString().contains("60"));
		type(bind, R.id.editText_verify_code, "0");
		assertEquals("验证码错误", toastAfter(() -> bind.findViewById(R.id.btn_submit).performClick()));
		type(bind, R.id.editText_verify_code, Steps.sms("13700000002"));
		try {
			assertEquals("手机绑定成功", toastAfter(() -> bind.findViewById(R.id.btn_submit).performClick()));
			assertTrue(bind.isFinishing());
			assertEquals("13700000002", Session.account(Session.UID).getMobilePhone());
		} finally {
			// Requests a fresh code for the seeded phone and binds it back, so the account ends
			// with `Session.PHONE` even if the checks above failed.
			Session.result(l -> DTBTaskEngine.getInstance().doGetSMSVerifyCodeTask(Session.PHONE, 2, l));
			final String code = Steps.sms(Session.PHONE);
			Session.result(l -> DTBTaskEngine.getInstance().doBindPhoneNumberTask(Session.PHONE, code, Session.UID, l));
		}
	}

	@Test
	public void helpAboutAndFeedback() throws Exception {
		HelpActivity help = entry(R.id.layout_help, HelpActivity.class);
		assertEquals("帮助", ((TextView) help.findViewById(R.id.text_view_title_bar)).getText().toString());
		AboutActivity about = entry(R.id.layout_about, AboutActivity.class);
		// The version text is fixed; changing the app version means changing this expectation.
		assertEquals("版本：2.2.38", ((TextView) about.findViewById(R.id.about_version)).getText().toString());

		final FeedbackActivity feedback = entry(R.id.layout_feedback, FeedbackActivity.class);
		TextView error = (TextView) feedback.findViewById(R.id.deedback_error);
		// Whitespace only must be refused like an empty entry, so the input is checked after
		// trimming.
		type(feedback, R.id.feedbackInfo, "   ");
		feedback.findViewById(R.id.btnfeedback).performClick();
		assertEquals("请输入反馈意见", error.getText().toString());
		type(feedback, R.id.feedbackInfo, "答题很顺畅");
		((TextView) feedback.findViewById(R.id.feedbackInfo)).onEditorAction(EditorInfo.IME_ACTION_DONE); // no key event
		String host = SerUrlS.SERVER_URL5;
		SerUrlS.SERVER_URL5 = "http://127.0.0.1:9/"; // nothing listens there
		try {
			assertEquals("网络请求超时", toastAfter(() -> feedback.findViewById(R.id.btnfeedback).performClick()));
		} finally {
			SerUrlS.SERVER_URL5 = host;
		}
		// A failed send leaves the feedback screen open, so the user can send again without
		// retyping.
		assertFalse(feedback.isFinishing());
		assertEquals("反馈成功", toastAfter(() -> feedback.findViewById(R.id.btnfeedback).performClick()));
		assertTrue(feedback.isFinishing());
	}
}
