package com.cmcc.datiba.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cmcc.datiba.bean.UserInfo;
import com.cmcc.datiba.engine.DTBEngineListener;
import com.cmcc.datiba.engine.DTBTaskEngine;
import com.cmcc.datiba.utils.AppSettingManager;
import com.cmcc.datiba.utils.UploadImageUtil;
import com.cmcc.datiba.utils.encrypt.Base64;
import com.example.datiba.utils.SerUrlS;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.function.Function;

import stubs.survey.SurveyServer;

/**
 * A signed-in user for the screen tests, and waits for the engine's worker threads and the
 * AsyncTasks to answer from the survey stand-in.
 */
public final class Session {

	/** The account the tests change (the first seeded one is left as it is). */
	public static final String PHONE = "13800000002";
	public static final String UID = "1002";

	private Session() {
	}

	/** What LoginActivity does on a successful login: tasks 7 and 9, the stored id, type and name. */
	public static void signIn(String phone) throws Exception {
		SurveyServer.start();
		Context ctx = RuntimeEnvironment.getApplication();
		DaTiBaApplication.clearUserInfo();
		final DTBTaskEngine engine = DTBTaskEngine.getInstance();
		final UserInfo u = (UserInfo) result(l -> engine.doLogin(b64(phone), b64("123456"), l));
		DaTiBaApplication.getUserInfo().setUserType(u.getUserType());
		AppSettingManager.saveUserType(ctx, u.getUserType());
		AppSettingManager.saveUserId(ctx, u.getUserId());
		AppSettingManager.saveUserName(ctx, u.getUserName());
		result(l -> engine.doGetAccountInfoTask(u.getUserId(), u.getUserType(), l));
	}

	/** The account as the stand-in keeps it (task 9; it also refills the shared user info). */
	public static UserInfo account(final String uid) throws Exception {
		return (UserInfo) result(l -> DTBTaskEngine.getInstance().doGetAccountInfoTask(uid, "6", l));
	}

	/** Puts a square picture on the stand-in (p/file.action), served under uploadimg/ by that name. */
	public static void upload(String name, int size) throws Exception {
		File png = File.createTempFile("picture", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		final int[] done = {0};
		DTBTaskEngine.getInstance().doUploadFile(name, png.getPath(), SerUrlS.SERVER_URL5 + "p/file.action",
				new UploadImageUtil.OnUploadProcessListener() {
					public void onUploadDone(int code, String message) { done[0] = code; }
					public void onUploadProcess(int size) { }
					public void initUpload(int size) { }
				});
		until(() -> done[0] == 1);
	}

	/** Runs an engine task and returns its result; an engine error fails. */
	public static Object result(Function<DTBEngineListener, Integer> start) throws Exception {
		final Object[] r = new Object[1];
		start.apply(new DTBEngineListener() {
			public void onDTBEngineSucceed(int type, int code, Object data) {
				r[0] = data == null ? "" : data;
			}

			public void onDTBEngineError(int type, int code, String msg) {
				r[0] = new AssertionError("task " + type + " error " + code + " " + msg);
			}

			public void onDTBEngineInProgress(int type, Object data) {
			}
		});
		Object o = until(() -> r[0]);
		if (o instanceof AssertionError) {
			throw (AssertionError) o;
		}
		return o;
	}

	/**
	 * Runs the main looper until the condition holds (a non-null, non-false value), at most 30 s; its
	 * clock moves on as the real one does, so delayed posts run too.
	 */
	public static <T> T until(Callable<T> condition) throws Exception {
		for (long end = System.nanoTime() + 30_000_000_000L; System.nanoTime() < end; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			T value = condition.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** Waits until the AsyncTasks started so far have run, and their results reached the main thread. */
	public static void awaitAsyncTasks() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		until(() -> done.getCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first shown view of a type whose text is the given one (null: none). */
	public static <T extends TextView> T find(View root, Class<T> type, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(root) && text.contentEquals(((TextView) root).getText())) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The position of the first list row showing all the texts (null: none yet). */
	public static Integer rowShowing(ListView list, String... texts) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			boolean all = true;
			for (String text : texts) {
				all &= find(row, TextView.class, text) != null;
			}
			if (all) {
				return i;
			}
		}
		return null;
	}

	public static String b64(String s) {
		return new String(Base64.encode(s.getBytes()));
	}
}
