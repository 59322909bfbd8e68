/*
 * Drives ForgetPasswordActivity against SurveyServer. The first test requests an SMS code, types
 * it with a new password and submits, reading each outcome from the toast that follows the click.
 * The second test walks the refusals, from an empty phone number through a short password to a
 * wrong code, and the activity stays open at the end.
 */
package com.cmcc.datiba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.example.datiba.servey.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.survey.SurveyServer;

/** Forgotten password: an SMS code, then the new password; its checks and the server's refusal. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {

	private ForgetPasswordActivity forget;

	@Before
	public void setUp() throws Exception {
		SurveyServer.start();
		forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
	}

	/**
	 * Sets the text of one of the screen's input fields by id.
	 */
	private void type(int id, String text) {
		((EditText) forget.findViewById(id)).setText(text);
	}

	/**
	 * Taps the submit button and returns the text of the toast it leads to.
	 */
	private String submit() throws Exception {
		return Steps.toastAfter(() -> forget.findViewById(R.id.btn_forget_password).performClick());
	}

	@Test
	public void smsCodeResetsThePassword() throws Exception {
		type(R.id.editText_phone_number, "13800000001");
		assertEquals(forget.getString(R.string.toast_sms_verify_code_sent_success),
				Steps.toastAfter(() -> forget.findViewById(R.id.btn_get_verify_code).performClick()));
		assertFalse(forget.findViewById(R.id.btn_get_verify_code).isClickable()); // the 60 s countdown runs
		// Steps.sms reads the code the server sent for this number, so the reset uses the real
		// code.
		type(R.id.editText_verify_code, Steps.sms("13800000001"));
		type(R.id.editText_password, "123456");
		assertEquals(forget.getString(R.string.reset_password_success), submit());
		assertTrue(forget.isFinishing());
	}

	@Test
	public void checksAndRefusals() throws Exception {
		// With no phone number, getting a code reports an incorrect number, while submitting
		// reports an empty one.
		assertEquals(forget.getString(R.string.phone_number_is_incorrect),
				Steps.toastAfter(() -> forget.findViewById(R.id.btn_get_verify_code).performClick()));
		assertEquals(forget.getString(R.string.phone_number_is_empty), submit());
		type(R.id.editText_phone_number, "13800000001");
		type(R.id.editText_verify_code, "1");
		type(R.id.editText_password, "12345");
		// Five characters is one short of the six-character minimum, so this is refused.
		assertEquals("密码不能少于六位", submit());
		type(R.id.editText_password, "123456");
		// A six-character password passes the length check, and the code 1 is then refused.
		assertEquals("验证码错误", submit());
		assertFalse(forget.isFinishing());
	}
}
