/*
 * Checks the language manager from start to end. It offers Chinese and English, can switch without
 * restart and then apply the locale to the app's resources, and can switch with restart by
 * finishing the given activity and starting the chosen class in a new task. It also restores the
 * default and sets a default locale. The listener records the language value of each change.
 */
package com.chinamobile.ots.conf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Choosing, applying and restoring the UI language. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSettingTest {

	@Test
	public void chosenLanguageIsStoredAppliedAndRestored() {
		Application app = RuntimeEnvironment.getApplication();
		LanguageSettingManager manager = LanguageSettingManager.getInstance(app);
		final List<String> changes = new ArrayList<>();
		manager.setListener(changes::add);
		assertArrayEquals(new String[] {"简体中文", "English"}, manager.getLanguage());

		manager.changeLanguageWithoutReboot(1);
		assertEquals(1, manager.getCurrentLanguage());
		assertEquals(Locale.ENGLISH, manager.getCurrentLocale());
		manager.updateLanguageSetting(app);
		assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());

		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		// Index 0 is Chinese, so this change reports "zh" after the earlier "en".
		manager.changeLanguage(0, Activity.class, main);
		assertEquals("[en, zh]", changes.toString());
		assertTrue(main.isFinishing());
		// Robolectric records the restart instead of running it, so it is read back as the next
		// started activity.
		Intent restart = shadowOf(app).getNextStartedActivity();
		assertEquals(Activity.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		manager.changeLanguageWithoutReboot(1);
		// restore goes back to index 0 even though index 1 was just chosen.
		manager.restore();
		assertEquals(0, manager.getCurrentLanguage());
		assertEquals("zh", manager.getCurrentLanguageValue());
		manager.setDefauleLanguage(Locale.US);
		assertEquals(Locale.US, app.getResources().getConfiguration().locale);
		manager.clear();
	}
}
