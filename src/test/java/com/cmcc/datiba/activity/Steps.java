package com.cmcc.datiba.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.survey.SurveyServer;

/** Steps the screen tests share: wait while the engine's worker threads answer from the survey stand-in. */
public final class Steps {

	private Steps() {
	}

	/** Runs the main looper until the condition holds (a non-null, non-false value), for at most 30 seconds. */
	public static <T> T until(Callable<T> condition) throws Exception {
		for (long end = System.nanoTime() + 30_000_000_000L; System.nanoTime() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** Lets time pass on the main looper: the delayed posts of that span run. */
	public static void pass(long millis) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	public static Intent nextStarted(Activity activity) throws Exception {
		return until(() -> shadowOf(activity).getNextStartedActivity());
	}

	/** The text of the next toast shown (toasts shown before the call do not count). */
	public static String toastAfter(Runnable action) throws Exception {
		ShadowToast.reset();
		action.run();
		return until(() -> ShadowToast.getTextOfLatestToast());
	}

	/** How many times the activity reports itself stopped to its lifecycle callbacks, from now on. */
	public static int[] stops(Activity activity) {
		final int[] stops = {0};
		activity.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityStopped(Activity a) { stops[0]++; }
			public void onActivityCreated(Activity a, Bundle b) { }
			public void onActivityStarted(Activity a) { }
			public void onActivityResumed(Activity a) { }
			public void onActivityPaused(Activity a) { }
			public void onActivitySaveInstanceState(Activity a, Bundle b) { }
			public void onActivityDestroyed(Activity a) { }
		});
		return stops;
	}

	/** The stand-in's samples, what it was sent (phone logs, monitor results) and the names of uploaded files. */
	public static JSONObject standIn() throws Exception {
		return new JSONObject(get("stub/state"));
	}

	/** The last SMS code the stand-in sent to a phone. */
	public static String sms(String phone) throws Exception {
		return get("stub/sms?phone=" + phone);
	}

	private static String get(String path) throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:" + SurveyServer.PORT + "/" + path).openStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}
}
