/*
 * Covers the last step of answering P001 against the SurveyServer: temporary save, submit with its
 * follow-up phone-log and monitor-result requests, anonymous answering, and picture upload.
 * answered(name) fills all three pages and puts the name in Q8, so sample(name) can find the
 * stored sample among Steps.standIn()'s "samples". received(action, scode) finds a follow-up
 * request by its action and sample code. answerDialog checks the visible dialog's message before
 * tapping and returns the toast that follows.
 */
package com.cmcc.datiba.activity;

import static android.os.Looper.getMainLooper;
import static com.cmcc.datiba.activity.QuestionScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cmcc.datiba.utils.AppSettingManager;
import com.cmcc.datiba.utils.CommonUtils;
import com.example.datiba.paper.PictureQuestion;
import com.example.datiba.servey.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import stubs.survey.SurveyServer;

/** Temporary save, submit and its follow-up calls (phone log, monitor result with the location), anonymous answers, pictures. */
@RunWith(RobolectricTestRunner.class)
public class QuestionSubmitTest {

	@Before
	public void setUp() throws Exception {
		SurveyServer.start();
		// The anonymous setting and the application's user are shared between tests, so each test
		// starts as the logged-in user 1001.
		AppSettingManager.saveIsAnonymousAnswer(RuntimeEnvironment.getApplication(), false);
		DaTiBaApplication.getUserInfo().setUserId("1001");
	}

	/** Answers the pages up to the last one, Q8's name marking the sample. */
	private static QuestionActivity answered(String name) throws Exception {
		// Every sample is a new open of P001, so each test's name marks its own sample.
		QuestionActivity q = open("P001", xml -> xml);
		answerPage1(q, 1);
		click(q, R.id.btnNext);
		answerPage2(q, name);
		click(q, R.id.btnNext);
		answerPage3(q);
		return q;
	}

	/** Taps a button of the dialog on screen; returns the toast that follows. */
	private static String answerDialog(String message, int button) throws Exception {
		// Asserting the message first makes sure the right dialog is tapped, not one left over
		// from an earlier step.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return Steps.toastAfter(() -> dialog.getButton(button).performClick());
	}

	/** The stand-in's sample whose answers hold the name. */
	private static JSONObject sample(String name) throws Exception {
		// This returns the first sample whose "values" text contains the name, or null if none
		// matches.
		JSONArray samples = Steps.standIn().getJSONArray("samples");
		for (int i = 0; i < samples.length(); i++) {
			if (samples.getJSONObject(i).getString("values").contains(name)) {
				return samples.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject received(String action, String scode) throws Exception {
		// This returns null while no request with that action and code has arrived, which lets the
		// callers hand it to Steps.until.
		JSONArray received = Steps.standIn().getJSONArray("received");
		for (int i = 0; i < received.length(); i++) {
			JSONObject r = received.getJSONObject(i);
			if (r.getString("action").equals(action) && r.getString("scode").equals(scode)) {
				return r;
			}
		}
		return null;
	}

	@Test
	public void submitSendsTheAnswersThenThePhoneLogAndTheMonitorResult() throws Exception {
		QuestionActivity q = answered("提交者");
		click(q, R.id.imgTextCommit);
		assertEquals(q.getString(R.string.toast_submit_result_success),
				answerDialog(q.getString(R.string.dialog_confirm_commit), DialogInterface.BUTTON_POSITIVE));
		assertTrue(q.isFinishing());
		JSONObject sample = sample("提交者");
		// A submitted sample has state "2" and belongs to user 1001.
		assertEquals("2", sample.getString("state"));
		assertEquals("1001", sample.getString("uid"));
		String scode = sample.getString("code");
		// The phone log and the monitor result come after the submit as separate requests, each
		// carrying the sample's code and the same location.
		JSONObject log = Steps.until(() -> received("submitPhonelog.action", scode));
		assertEquals("39.915119,116.403963", log.getString("location"));
		JSONObject monitor = Steps.until(() -> received("submitMonitorResult.action", scode));
		assertEquals("39.915119,116.403963", monitor.getString("location"));
		assertEquals("北京市东城区东长安街", monitor.getString("address"));
	}

	@Test
	public void temporarySaveKeepsADraftAndTheScreen() throws Exception {
		QuestionActivity q = answered("暂存者");
		click(q, R.id.imgTextSave);
		assertEquals(q.getString(R.string.toast_temp_save_result_success),
				answerDialog(q.getString(R.string.dialog_confirm_save_temp), DialogInterface.BUTTON_POSITIVE));
		// A temporary save stores state "3" and keeps the screen open for more answering.
		assertFalse(q.isFinishing());
		JSONObject draft = sample("暂存者");
		assertEquals("3", draft.getString("state"));
		// then the same sample is submitted
		click(q, R.id.imgTextCommit);
		assertEquals(q.getString(R.string.toast_submit_result_success),
				answerDialog(q.getString(R.string.dialog_confirm_commit), DialogInterface.BUTTON_POSITIVE));
		assertTrue(q.isFinishing());
		// Submitting after a save keeps the draft's code and changes its state to "2", so no
		// second sample is created.
		assertEquals(draft.getString("code"), sample("暂存者").getString("code"));
		assertEquals("2", sample("暂存者").getString("state"));
	}

	@Test
	public void anonymousAnswerIsOfferedRegistrationThenSubmittedForTheDevice() throws Exception {
		// This is the state the login screen's anonymous button leaves: the flag is set and no
		// user is held.
		AppSettingManager.saveIsAnonymousAnswer(RuntimeEnvironment.getApplication(), true);
		DaTiBaApplication.clearUserInfo();
		QuestionActivity q = answered("匿名者");
		// Anonymous answerers get no temporary save.
		assertEquals(View.GONE, q.findViewById(R.id.imgTextSave).getVisibility());
		click(q, R.id.imgTextCommit);
		assertEquals(q.getString(R.string.toast_submit_result_success),
				answerDialog(q.getString(R.string.dialog_is_need_register), DialogInterface.BUTTON_NEGATIVE));
		assertEquals(CommonUtils.getImei(q), sample("匿名者").getString("uid"));

		QuestionActivity again = answered("注册者");
		click(again, R.id.imgTextCommit);
		// Accepting the offer instead opens RegisterActivity for a result, so that registering can
		// return here.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		ShadowActivity.IntentForResult register = shadowOf(again).getNextStartedActivityForResult();
		assertEquals(RegisterActivity.class.getName(), register.intent.getComponent().getClassName());
	}

	@Test
	public void pictureQuestionTakesPickedPicturesAndUploadsThem() throws Exception {
		QuestionActivity q = answered("拍照者");
		// The first cell of the picture grid opens the picker; the list passed to it is empty
		// because open clears the static picture lists.
		PictureQuestion.mGridView.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult pick = shadowOf(q).getNextStartedActivityForResult();
		assertEquals(MultiPictureSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(new ArrayList<String>(), pick.intent.getExtras().getStringArrayList("dataList"));
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "desk.jpg");
		BufferedImage photo = new BufferedImage(128, 128, BufferedImage.TYPE_INT_RGB);
		// A fixed seed gives the same noise image on every run.
		java.util.Random noise = new java.util.Random(1);
		for (int i = 0; i < 128 * 128; i++) {
			photo.setRGB(i % 128, i / 128, noise.nextInt()); // noise: over the 3 KB the question asks for
		}
		ImageIO.write(photo, "jpg", picture);
		Bundle chosen = new Bundle();
		chosen.putSerializable("dataList", new ArrayList<String>(java.util.Arrays.asList(picture.getPath())));
		// The result is fed back as the picker would send it, a serializable "dataList" of paths.
		shadowOf(q).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtras(chosen));
		assertEquals(2, PictureQuestion.gridImageAdapter.getCount()); // the picture and the add-picture cell
		click(q, R.id.imgTextCommit);
		answerDialog(q.getString(R.string.dialog_confirm_commit), DialogInterface.BUTTON_POSITIVE);
		// the answer names the picture as it was uploaded
		String answer = sample("拍照者").getString("values");
		// The upload finishes after the submit, so this polls "uploads" for the file and then
		// checks that the stored answer contains the uploaded name.
		String uploaded = Steps.until(() -> {
			JSONArray uploads = Steps.standIn().getJSONArray("uploads");
			for (int i = 0; i < uploads.length(); i++) {
				if (uploads.getString(i).endsWith("desk.jpg")) {
					return uploads.getString(i);
				}
			}
			return null;
		});
		assertTrue(answer, answer.contains(uploaded));
	}
}
