/*
 * Runs the answering screen on questionnaires served by the local stub, using the QuestionScreen
 * helpers to open a project with an optional rewrite of its paper XML, fill pages, and read the
 * progress text. Rewriting the XML with string replace lets one paper test several logic rules,
 * such as jumping past page 2 or ending once Q4 reaches 40. Tests drive the next and previous
 * buttons, then check the progress suffix, which buttons are visible, toasts, and the dialogs
 * raised for a full quota or the back key.
 */
package com.cmcc.datiba.activity;

import static android.os.Looper.getMainLooper;
import static com.cmcc.datiba.activity.QuestionScreen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.example.datiba.servey.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import stubs.survey.SurveyServer;

/** Answering: pages, validation messages, logic jumps, end scripts, a full quota, the back key, title media and pictures. */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {

	@Before
	public void setUp() throws Exception {
		SurveyServer.start();
	}

	@Test
	public void pagesCheckTheirAnswersBeforeMovingOn() throws Exception {
		// The identity rewrite keeps the paper as served; it has three pages.
		QuestionActivity q = open("P001", xml -> xml);
		assertTrue(progress(q).endsWith("1/3"));
		assertEquals(View.INVISIBLE, q.findViewById(R.id.btnPrev).getVisibility());
		assertEquals(View.INVISIBLE, q.findViewById(R.id.imgTextCommit).getVisibility());
		// Next with nothing answered is refused; the toast names the first unanswered question
		// along with the general check message.
		String message = Steps.toastAfter(() -> click(q, R.id.btnNext));
		assertTrue(message, message.contains("Q1.您的性别？") && message.contains(q.getString(R.string.no_answer_check_please)));
		answerPage1(q, 1);
		text(q, 20040, "4x");                     // Q4 takes a number
		// A value that is not a number in Q4 keeps the user on page 1, and the toast names Q4.
		assertTrue(Steps.toastAfter(() -> click(q, R.id.btnNext)).contains("Q4"));
		assertTrue(progress(q).endsWith("1/3"));
		text(q, 20040, "42");
		click(q, R.id.btnNext);
		assertTrue(progress(q).endsWith("2/3"));
		click(q, R.id.btnPrev);
		assertTrue(progress(q).endsWith("1/3"));
		// Going back keeps earlier answers: the view with id 200101 is still checked.
		assertTrue(((CompoundButton) q.findViewById(200101)).isChecked());
		click(q, R.id.btnNext);
		answerPage2(q, "张三");
		click(q, R.id.btnNext);
		assertTrue(progress(q).endsWith("3/3"));
		// On the last page next is hidden and commit is shown, the reverse of page 1.
		assertEquals(View.INVISIBLE, q.findViewById(R.id.btnNext).getVisibility());
		assertEquals(View.VISIBLE, q.findViewById(R.id.imgTextCommit).getVisibility());
	}

	@Test
	public void logicJumpSkipsAPageAndAnEndScriptSubmits() throws Exception {
		// With the jump target moved to Q10, answerPage1 with choice 3 skips page 2 and lands on
		// 3/3. Previous then returns to page 1, the page actually left, not page 2.
		QuestionActivity q = open("P001", xml -> xml.replace("Jump[Q5]", "Jump[Q10]"));
		answerPage1(q, 3);
		click(q, R.id.btnNext);
		assertTrue(progress(q).endsWith("3/3"));
		click(q, R.id.btnPrev);
		assertTrue(progress(q).endsWith("1/3"));

		// An added JumpEnd rule on Q4>=40 makes these page-1 answers end the survey: next submits
		// at once, shows the success toast, and finishes the screen.
		QuestionActivity ended = open("P001", xml -> xml.replace("Jump[Q5]", "Jump[Q5];Q4>=40TODOJumpEnd"));
		answerPage1(ended, 1);
		assertEquals(q.getString(R.string.toast_submit_result_success), Steps.toastAfter(() -> click(ended, R.id.btnNext)));
		assertTrue(ended.isFinishing());
	}

	@Test
	public void mediaQuestionShowsItsTitlePictureAndPlaysItsMedia() throws Exception {
		// A 40 by 30 PNG is written to the app's files folder and put into the media question's
		// title as an img tag, so the shown picture's width can be checked as 40.
		File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "title.png");
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", picture);
		QuestionActivity q = open("P001", xml -> xml.replace("Jump[Q5]", "Jump[Q10]")
				.replace("请听一段介绍", "请听一段介绍<img src='" + picture.getPath() + "'/>"));
		answerPage1(q, 3);
		click(q, R.id.btnNext);
		// Child 1 of the view with id 2011 holds the picture, and child 2 is the play control.
		ViewGroup m1 = (ViewGroup) q.findViewById(2011);
		ImageView image = (ImageView) m1.getChildAt(1);
		assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		m1.getChildAt(2).performClick();
		// Playing starts a view intent for audio/mpeg whose data and mediaUrl extra are both the
		// stub's URL; the URL is then fetched to show the stub serves real bytes.
		Intent play = shadowOf(q).getNextStartedActivity();
		String media = "http://127.0.0.1:18765/uploadimg/intro.mp3";
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(media, play.getDataString());
		assertEquals("audio/mpeg", play.getType());
		assertEquals(media, play.getStringExtra("mediaUrl"));
		try (InputStream in = new URL(media).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}
	}

	@Test
	public void fullQuotaAsksToEndTheSample() throws Exception {
		QuestionActivity q = open("P002", xml -> xml);
		answerPage1(q, 2);                       // P002's quota of Q1 == 2 is full
		click(q, R.id.btnNext);
		// Instead of moving on, the full quota raises a dialog asking to end the sample.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(q.getString(R.string.dialog_confirm_jump), shadowOf(dialog).getMessage());
		// The negative button keeps the user on page 1. The next tap asks again, and the positive
		// button then submits and finishes.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(progress(q).endsWith("1/3"));
		click(q, R.id.btnNext);
		assertEquals(q.getString(R.string.toast_submit_result_success),
				Steps.toastAfter(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
		assertTrue(q.isFinishing());

		// a jump over a page then the full quota: cancelling goes back to the page left
		QuestionActivity jumped = open("P002", xml -> xml.replace("Q1==3TODOJump[Q5]", "Q1==2TODOJump[Q10]"));
		// The rule is rewritten so that the same choice both jumps to Q10 and fills the quota.
		answerPage1(jumped, 2);
		click(jumped, R.id.btnNext);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(progress(jumped).endsWith("1/3"));
	}

	@Test
	public void backAsksBeforeQuitting() throws Exception {
		QuestionActivity q = open("P001", xml -> xml);
		int[] stops = Steps.stops(q);
		// A full press, down then up, raises the quit-survey question instead of leaving.
		q.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		q.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(q.getString(R.string.dialog_confirm_quit_survey), shadowOf(dialog).getMessage());
		assertFalse(q.isFinishing());
		assertEquals(0, stops[0]);                // the screen is not told it stopped
		// Only the positive answer finishes the screen, once the looper has run the click.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(q.isFinishing());
	}
}
