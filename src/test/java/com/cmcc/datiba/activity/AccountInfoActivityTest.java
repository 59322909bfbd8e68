/*
 * Checks the portrait flow on AccountInfoActivity. A popup offers camera or gallery, and either
 * result is sent to a crop intent. The cropped bitmap is saved, uploaded to SERVER_URL5 and set on
 * both the local and the server-side user info, after which the main screen's "me" tab shows it.
 * MediaStoreProvider is registered under the "media" authority for the camera step. The last test
 * checks that a portrait named on the account is downloaded to FILE_PATH_PORTRAIT and shown.
 */
package com.cmcc.datiba.activity;

import static com.cmcc.datiba.activity.Session.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.cmcc.datiba.utils.AppSettingManager;
import com.cmcc.datiba.utils.DTBConstants;
import com.cmcc.datiba.utils.encrypt.SHA1;
import com.example.datiba.servey.R;
import com.example.datiba.utils.SerUrlS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/** A new portrait by camera or gallery, cropped, saved, uploaded and set on the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest {

	/** The device's media store: the camera intent's file is handed over as a content Uri. */
	public static class MediaStoreProvider extends ContentProvider {
		/**
		 * Returning true marks the provider as ready to take calls.
		 */
		public boolean onCreate() { return true; }
		/**
		 * Every call, whatever its method, answers with the same image Uri under EXTRA_STREAM.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return b;
		}
		/**
		 * The remaining provider operations return null or 0.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	/**
	 * The portrait name the app uses: the SHA-1 digest of the user id plus ".jpg".
	 */
	private final String picture = SHA1.digest(Session.UID) + ".jpg";

	@Before
	public void signIn() throws Exception {
		Session.signIn(Session.PHONE);
		// Registers MediaStoreProvider under the "media" authority for the whole test.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
	}

	/**
	 * Taps the portrait row and returns the popup it opened.
	 */
	private PopupWindow tapPortrait(AccountInfoActivity account) {
		account.findViewById(R.id.layout_my_account).performClick();
		return shadowOf(account.getApplication()).getLatestPopupWindow();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cameraPictureBecomesThePortrait() throws Exception {
		// The account screen is opened from the main screen so the main screen can later receive
		// its result.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.radio_my).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.layout_my_account).performClick();
		Intent accountIntent = shadowOf(main).getNextStartedActivity();
		final AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class, accountIntent).setup().get();

		tapPortrait(account).getContentView().findViewById(R.id.btn_take_photo).performClick();
		IntentForResult camera = shadowOf(account).getNextStartedActivityForResult();
		File shot = new File(DTBConstants.BASE_FILE_PATH, picture); // where the camera writes
		// A 300×300 JPEG is written where the camera saves before the camera result is delivered,
		// because the app reads that file to start cropping.
		Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(shot));
		shadowOf(account).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(account).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(shot), crop.intent.getData());

		Bitmap cropped = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		// The crop result carries a 150×150 bitmap under "data".
		shadowOf(account).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The progress dialog stays up while uploading; its closing marks the end of the upload.
		until(() -> !ShadowDialog.getLatestDialog().isShowing()); // uploading
		assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
		// The local user info has the new name at once, while the server record is polled until it
		// matches.
		assertEquals(picture, DaTiBaApplication.getUserInfo().getImageName());
		until(() -> picture.equals(Session.account(Session.UID).getImageName()));
		// The uploaded file is served back under uploadimg/ with the same name.
		try (InputStream in = new URL(SerUrlS.SERVER_URL5 + "uploadimg/" + picture).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}

		// back on the "me" tab, the new portrait shows
		shadowOf(main).receiveResult(accountIntent, Activity.RESULT_OK, null);
		final ImageView portrait = (ImageView) main.findViewById(R.id.imageView_portrait);
		// The 150-pixel width shows the cropped bitmap is displayed, not the 300-pixel camera
		// shot.
		until(() -> portrait.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth() == 150);
	}

	@Test
	public void galleryPictureIsCroppedAndCancelledCameraIsNot() throws Exception {
		AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
		PopupWindow popup = tapPortrait(account);
		popup.getContentView().findViewById(R.id.btn_select_photo_from_phone).performClick();
		IntentForResult gallery = shadowOf(account).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(account).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = shadowOf(account).getNextStartedActivityForResult();
		assertEquals(picked, crop.intent.getData());
		// The gallery pick is cropped from its own Uri, and the crop asks for a 150-pixel output
		// width.
		assertEquals(150, crop.intent.getIntExtra("outputX", 0));

		tapPortrait(account).getContentView().findViewById(R.id.btn_take_photo).performClick();
		IntentForResult camera = shadowOf(account).getNextStartedActivityForResult();
		shadowOf(account).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		// A cancelled camera result starts no crop.
		assertNull(shadowOf(account).getNextStartedActivityForResult());
	}

	@Test
	public void storedPortraitIsDownloadedOnceAndKept() throws Exception {
		File saved = new File(DTBConstants.FILE_PATH_PORTRAIT, "kept.png");
		// Deleting first means the file can only exist afterwards because it was downloaded.
		saved.delete();
		Session.upload("kept.png", 20); // a portrait the account has on the server
		DaTiBaApplication.getUserInfo().setImageName("kept.png");
		AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
		final ImageView portrait = (ImageView) account.findViewById(R.id.imageView_head_portrait);
		// Waits until the portrait tag is set, then the saved file and the bitmap drawable are
		// checked.
		until(() -> AppSettingManager.readUserPortraitTag(account));
		assertTrue(saved.exists());
		assertTrue(portrait.getDrawable() instanceof BitmapDrawable);
	}
}
