/*
 * Drives the registration screen against the local stub. The province and city fields open picker
 * dialogs, the verification code comes from Steps.sms for the number after a send is requested,
 * and then the form is submitted. pick and fill hold the multi-step input, so tests vary only the
 * phone, password and invitation code. Outcomes are read from toasts, whether the screen finishes,
 * its result code, and, after a registration, a login through DTBTaskEngine that reports the new
 * account's user type.
 */
package com.cmcc.datiba.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.cmcc.datiba.bean.UserInfo;
import com.cmcc.datiba.engine.DTBEngineListener;
import com.cmcc.datiba.engine.DTBTaskEngine;
import com.cmcc.datiba.utils.encrypt.Base64;
import com.example.datiba.servey.R;
import com.example.datiba.utils.SerUrlS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.survey.SurveyServer;

/** Registration: province and city pickers, SMS code, invitation code, the field checks, and the way back to the questions. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	/**
	 * Built by open with the intent each test needs.
	 */
	private RegisterActivity register;

	@Before
	public void setUp() throws Exception {
		SurveyServer.start();
	}

	private void open(Intent intent) {
		register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
	}

	/** Touches a picker field and taps the entry of that name in the list it shows. */
	private void pick(int field, String name) throws Exception {
		// Retries until a shown dialog holds a countryList with groups. A showing ProgressDialog
		// means a list is loading, so no extra touch is sent then.
		ExpandableListView list = Steps.until(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			ExpandableListView shown = dialog != null && dialog.isShowing() ? dialog.getWindow().findViewById(R.id.countryList) : null;
			if (shown != null && shown.getExpandableListAdapter().getGroupCount() > 0) {
				return shown;
			}
			if (!(dialog instanceof ProgressDialog)) { // no list loading: touch (again, while the provinces are still on their way)
				register.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
			}
			return null;
		});
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Searches every group for the child equal to name and taps its pop_dismiss view; the
		// assertion below proves the choice reached the field.
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				if (name.equals(adapter.getChild(g, c))) {
					adapter.getChildView(g, c, false, null, list).findViewById(R.id.pop_dismiss).performClick();
				}
			}
		}
		assertEquals(name, ((EditText) register.findViewById(field)).getText().toString());
	}

	private void fill(String phone, String password, String invitation) throws Exception {
		// The province is picked before the city.
		pick(R.id.spprovice, "广东");
		pick(R.id.spcity, "深圳市");
		((EditText) register.findViewById(R.id.editText_mobile_phone)).setText(phone);
		// The send request must succeed before Steps.sms is asked for the code for this number.
		assertEquals(register.getString(R.string.toast_sms_verify_code_sent_success),
				Steps.toastAfter(() -> register.findViewById(R.id.btn_get_verify_code).performClick()));
		((EditText) register.findViewById(R.id.editText_verify_code)).setText(Steps.sms(phone));
		((EditText) register.findViewById(R.id.editText_password)).setText(password);
		((EditText) register.findViewById(R.id.editText_invitation_code)).setText(invitation);
	}

	private String submit() throws Exception {
		// On this screen the register action is the view with id btn_forget_password.
		return Steps.toastAfter(() -> register.findViewById(R.id.btn_forget_password).performClick());
	}

	@Test
	public void registerWithPickersSmsCodeAndInvitationCode() throws Exception {
		open(new Intent());
		fill("13900000002", "abc123", "cwfy");
		register.findViewById(R.id.btn_forget_password).performClick(); // a double tap registers once
		assertEquals(register.getString(R.string.toast_register_success), submit());
		assertTrue(register.isFinishing());
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)); // its progress dialog closed
		// the new account logs in; the invitation code made it user type 1
		UserInfo[] user = new UserInfo[1];
		// Phone and password are sent Base64-encoded.
		DTBTaskEngine.getInstance().doLogin(new String(Base64.encode("13900000002".getBytes())),
				new String(Base64.encode("abc123".getBytes())), new DTBEngineListener() {
					public void onDTBEngineSucceed(int taskType, int succeedCode, Object extraData) {
						user[0] = (UserInfo) extraData;
					}
					public void onDTBEngineError(int taskType, int errorCode, String errorMsg) {
					}
					public void onDTBEngineInProgress(int taskType, Object extraData) {
					}
				});
		// Waits for the success callback; an error would leave user[0] null.
		assertEquals("1", Steps.until(() -> user[0]).getUserType());
	}

	@Test
	public void failedCityListIsToldAndLaterRequestsStillRun() throws Exception {
		open(new Intent());
		pick(R.id.spprovice, "广东");
		// The host is swapped only for the city request and restored in finally, even if the
		// assertion fails.
		String host = SerUrlS.SERVER_URL5;
		SerUrlS.SERVER_URL5 = "http://127.0.0.1:9/"; // nothing listens there
		try {
			assertEquals(register.getString(R.string.network_connect_timeout), Steps.toastAfter(() -> register.findViewById(R.id.spcity)
					.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0))));
		} finally {
			SerUrlS.SERVER_URL5 = host;
		}
		// A touch with the host restored, followed by pick, shows the failure did not leave the
		// city field stuck.
		register.findViewById(R.id.spcity).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		pick(R.id.spcity, "深圳市");
	}

	@Test
	public void fieldChecksAndRefusals() throws Exception {
		open(new Intent());
		// With nothing filled in, the empty phone number is the first refusal.
		assertEquals(register.getString(R.string.phone_number_is_empty), submit());
		fill("13900000004", "abc123", "XYZ");
		// Each later case changes one field from the previous one: a bad invitation code, a
		// password under six characters, then a wrong verification code.
		assertEquals("输入的邀请码有误", submit());
		((EditText) register.findViewById(R.id.editText_invitation_code)).setText("");
		((EditText) register.findViewById(R.id.editText_password)).setText("abc");
		assertEquals("密码不能少于六位", submit());
		((EditText) register.findViewById(R.id.editText_password)).setText("abc123");
		((EditText) register.findViewById(R.id.editText_verify_code)).setText("000000x");
		assertEquals(register.getString(R.string.toast_register_failed), submit());
		// a number already registered gets no code
		((EditText) register.findViewById(R.id.editText_mobile_phone)).setText("13800000001");
		// Asking for a code for the number already registered in the login tests is refused.
		assertEquals("该手机号码已注册", Steps.toastAfter(() -> register.findViewById(R.id.btn_get_verify_code).performClick()));
	}

	@Test
	public void registeringFromTheQuestionsLogsInAndReturns() throws Exception {
		open(new Intent().putExtra("intent_extra_name_is_register_from_question_activity", true));
		fill("13900000003", "abc123", "");
		submit();
		// Here the test waits for the screen to finish rather than reading a toast.
		Steps.until(() -> register.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		// the questions submit at once under the new account, before its account info arrives
		assertTrue(DaTiBaApplication.getUserInfo().getUserId().matches("\\d+"));
		assertEquals("6", DaTiBaApplication.getUserInfo().getUserType());
	}
}
