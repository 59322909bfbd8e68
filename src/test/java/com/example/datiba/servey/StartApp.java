/*
 * Walks the app's start screens. It starts both servers, optionally stores an account from system
 * properties, and opens Launch visibly. It then repeatedly waits for the next started activity,
 * builds that activity from its intent and shows it: the visible text is printed and the screen is
 * saved as a PNG. The walk stops after three hops, when nothing starts, at any screen other than
 * LoginActivity, or at once when no user was given.
 */
package com.example.datiba.servey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcc.datiba.activity.DaTiBaApplication;
import com.cmcc.datiba.bean.UserInfo;
import com.cmcc.datiba.utils.AppSettingManager;
import com.cmcc.datiba.utils.encrypt.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.ots.OtsServer;
import stubs.survey.SurveyServer;

/**
 * The start: runs the app from its launcher screen in Robolectric, with the survey server stand-in, prints what each
 * screen shows and saves it as target/screenshots/start-N-Name.png. Not a test (surefire's default includes skip it):
 *   mvn -q test -Dtest=StartApp                                         no stored account: splash, then login
 *   mvn -q test -Dtest=StartApp -Dstart.user=13800000001 -Dstart.password=123456   stored account: auto-login
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-w360dp-h640dp-mdpi")
public class StartApp {

	/**
	 * Numbers the screens in the printed output and in the file names.
	 */
	private int shown;

	@Test
	public void start() throws Exception {
		SurveyServer.start();
		OtsServer.start();
		String user = System.getProperty("start.user");
		String password = System.getProperty("start.password");
		// Both properties are needed; if only one is given, nothing is stored.
		if (user != null && password != null) {
			AppSettingManager.saveUserName(RuntimeEnvironment.getApplication(), user);
			AppSettingManager.savePassword(RuntimeEnvironment.getApplication(), new String(Base64.encode(password.getBytes())));
		}
		Activity activity = Robolectric.buildActivity(Launch.class).setup().visible().get();
		show(activity);
		// the splash stays one second, then auto-login or the login screen
		for (int i = 0; i < 3; i++) {
			Intent next = waitForNextActivity(activity);
			if (next == null) {
				break;
			}
			// The class is resolved from the intent's component name; asSubclass throws a
			// ClassCastException if it is not an Activity.
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().visible().get();
			show(activity);
			if (!activity.getClass().getSimpleName().equals("LoginActivity") || user == null) {
				break;
			}
		}
	}

	private Intent waitForNextActivity(Activity activity) throws InterruptedException {
		// Advances the looper by one second, so the splash timer can fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Polls up to 100 times with 100 ms sleeps, about 10 s of real time, and idles the looper
		// each round so that work posted back from other threads runs. It returns null if nothing
		// started.
		for (int i = 0; i < 100; i++) {
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return null;
	}

	private void show(Activity activity) throws Exception {
		// After the splash, two seconds pass (the list refreshes, pictures arrive) before the screen is drawn.
		for (int i = 0; !(activity instanceof Launch) && i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("== Screen " + (++shown) + ": " + activity.getClass().getSimpleName());
		UserInfo account = DaTiBaApplication.getUserInfo();
		// Prints the account line only when a user id is set, which after auto-login it is.
		if (!TextUtils.isEmpty(account.getUserId())) {
			System.out.println("   (signed in: user id " + account.getUserId() + ", name " + account.getUserName()
					+ ", " + account.getProvince() + " " + account.getCity() + ")");
		}
		print(root);
		// createBitmap throws on a zero width or height, so the decor view must already be laid
		// out, which visible() brings about.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screenshots");
		dir.mkdirs();
		// For example, the third screen shown, MainActivity, is saved as start-3-MainActivity.png.
		File file = new File(dir, "start-" + shown + "-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality argument of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("   (picture: " + file.getPath() + ")");
	}

	private void print(View view) {
		// Invisible and gone views are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty EditText prints its hint in brackets, such as "[phone]"; other TextViews
			// print their text, and empty text is skipped below.
			CharSequence shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText() : "[" + text.getHint() + "]";
			if (shown != null && shown.length() > 0) {
				System.out.println("   " + view.getClass().getSimpleName() + ": " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
