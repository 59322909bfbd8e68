/*
 * Signs in an account, opens the inbox, waits until its list shows a given message, then checks
 * that the back button finishes the screen. The sign-in comes first so that the list is loaded for
 * that user.
 */
package com.cmcc.datiba.activity;

import static com.cmcc.datiba.activity.Session.until;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.example.datiba.servey.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The inbox: the user's messages. */
@RunWith(RobolectricTestRunner.class)
public class InboxActivityTest {

	@Test
	public void messagesOfTheUser() throws Exception {
		Session.signIn("13800000001");
		InboxActivity inbox = Robolectric.buildActivity(InboxActivity.class).setup().get();
		final ListView list = (ListView) inbox.findViewById(R.id.success_samples_listview);
		// The rows arrive after setup, so the check is handed to until rather than asserted once.
		until(() -> Session.rowShowing(list, "新问卷“手机使用调查”已上线，欢迎参与。"));
		inbox.findViewById(R.id.btn_back).performClick();
		assertTrue(inbox.isFinishing());
	}
}
