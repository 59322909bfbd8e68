/*
 * Checks the "me" tab of the main screen. Each test first signs in with an account whose portrait
 * file sits on the server. The first test checks the shown name, that the portrait loads and is
 * cached on disk, that each entry starts its screen, and that a confirmed logout clears the saved
 * credentials and the shared user info. The second test destroys the screen right after opening
 * the tab, and checks that the portrait still arrives and is stored.
 */
package com.cmcc.datiba.fragment;

import static com.cmcc.datiba.activity.Session.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmcc.datiba.activity.AccountInfoActivity;
import com.cmcc.datiba.activity.DaTiBaApplication;
import com.cmcc.datiba.activity.InboxActivity;
import com.cmcc.datiba.activity.LoginActivity;
import com.cmcc.datiba.activity.MainActivity;
import com.cmcc.datiba.activity.RewardActivity;
import com.cmcc.datiba.activity.Session;
import com.cmcc.datiba.activity.SettingActivity;
import com.cmcc.datiba.bean.UserInfo;
import com.cmcc.datiba.engine.DTBTaskEngine;
import com.cmcc.datiba.utils.AppSettingManager;
import com.cmcc.datiba.utils.DTBConstants;
import com.example.datiba.servey.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The "me" tab: the user's name and portrait, its entries, logout. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

	@Test
	public void nameAndPortraitEntriesAndLogout() throws Exception {
		// Must run before the screen is built, so the tab loads this account's portrait.
		portraitOnTheServer("me-tab.png");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_my).performClick();
		// Runs the posts of the tab switch before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Session.PHONE, ((TextView) main.findViewById(R.id.text_view_phone_num)).getText().toString());
		final ImageView portrait = (ImageView) main.findViewById(R.id.imageView_portrait);
		// The image view only holds a bitmap once the download has finished.
		until(() -> portrait.getDrawable() instanceof BitmapDrawable);
		assertTrue(new File(DTBConstants.FILE_PATH_PORTRAIT, "me-tab.png").exists()); // kept for the next time
		assertTrue(AppSettingManager.readUserPortraitTag(main));

		// Parallel arrays: the entry at each index must start the screen at the same index.
		int[] entries = {R.id.layout_my_account, R.id.layout_message, R.id.layout_reward, R.id.layout_setting};
		Class<?>[] screens = {AccountInfoActivity.class, InboxActivity.class, RewardActivity.class, SettingActivity.class};
		for (int i = 0; i < entries.length; i++) {
			main.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		main.findViewById(R.id.btn_logout).performClick();
		// The logout tap only opens a confirmation. Nothing is cleared until its positive button
		// is pressed.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the confirmation before the started screen and saved values are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals("", AppSettingManager.readUserId(main));
		assertEquals("", AppSettingManager.readPassword(main));
		assertEquals("", DaTiBaApplication.getUserInfo().getUserId());
	}

	@Test
	public void portraitArrivingAfterTheScreenIsGoneIsKept() throws Exception {
		portraitOnTheServer("me-late.png");
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.radio_my).performClick();
		// Takes the screen all the way down right after opening the tab, before the portrait can
		// arrive.
		main.pause().stop().destroy();
		// The destroyed activity still serves as the context for reading the saved tag.
		until(() -> AppSettingManager.readUserPortraitTag(main.get()));
		assertTrue(new File(DTBConstants.FILE_PATH_PORTRAIT, "me-late.png").exists());
	}

	/** Signs in with the account whose portrait is the given file, uploaded to the server. */
	private static void portraitOnTheServer(String name) throws Exception {
		// Signs in, uploads the file, and stores its name as the portrait. The other profile
		// fields are copied from the current user info, so only the portrait changes. The second
		// sign-in makes the session pick up the new portrait.
		Session.signIn(Session.PHONE);
		Session.upload(name, 40);
		final UserInfo ui = DaTiBaApplication.getUserInfo();
		Session.result(l -> DTBTaskEngine.getInstance().doSetUserInfoTask(Session.UID, ui.getUserName(),
				"" + ui.getProvinceId(), ui.getProvince(), "" + ui.getCityId(), ui.getCity(), ui.getEmail(), "6", name, l));
		Session.signIn(Session.PHONE);
	}
}
