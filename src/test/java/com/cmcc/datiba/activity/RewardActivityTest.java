/*
 * Walks the points screens for a signed-in account: the balance, exchanging points for phone
 * credit through a screen started for a result, the paged income and expenditure history, and the
 * earn and my-exchange pages. Session signs in and polls, and openRewards waits until the balance
 * is visible before anything reads it. The exchange result is fed back to the rewards screen by
 * hand, as the framework would do on finish, and the test then waits for the balance to drop by
 * the exchanged amount.
 */
package com.cmcc.datiba.activity;

import static com.cmcc.datiba.activity.Session.find;
import static com.cmcc.datiba.activity.Steps.toastAfter;
import static com.cmcc.datiba.activity.Session.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cmcc.datiba.fragment.BaseListFragment;
import com.example.datiba.servey.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Points: balance, exchange for a product and a phone number, income and expenditure history, how to earn. */
@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {

	/**
	 * Signs in first so the rewards screen loads that account's points, then waits for the balance
	 * view to become visible.
	 */
	private RewardActivity openRewards(String phone) throws Exception {
		Session.signIn(phone);
		final RewardActivity reward = Robolectric.buildActivity(RewardActivity.class).setup().get();
		until(() -> reward.findViewById(R.id.textView_reward_balance).getVisibility() == View.VISIBLE);
		return reward;
	}

	private int balance(Activity screen) {
		// The balance text is parsed as a plain integer; text that is not a number would throw
		// NumberFormatException.
		return Integer.parseInt(((TextView) screen.findViewById(R.id.textView_reward_balance)).getText().toString());
	}

	private RewardChangeActivity openExchange(RewardActivity reward, int choice, String phone) {
		reward.findViewById(R.id.linearLayout_reward_change).performClick();
		// The rewards screen starts the exchange for a result, and its intent is reused to build
		// that screen.
		Intent intent = shadowOf(reward).getNextStartedActivityForResult().intent;
		RewardChangeActivity change = Robolectric.buildActivity(RewardChangeActivity.class, intent).setup().get();
		((RadioGroup) change.findViewById(R.id.radio_group_value_selector)).check(choice);
		((EditText) change.findViewById(R.id.editText_mobile_phone)).setText(phone);
		return change;
	}

	/** The history list of a detail page, after its load. */
	private ListAdapter history(RewardDetailActivity detail, int page, final int rows) throws Exception {
		// Fragments of the detail pager are found by the tag FragmentPagerAdapter gives them:
		// android:switcher, then the pager id, then the position.
		BaseListFragment fragment = (BaseListFragment) detail.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vPager + ":" + page);
		final PullToRefreshListView list = (PullToRefreshListView) fragment.getView().findViewById(R.id.pullToRefresh_listView);
		// Pages hold 10 rows, so asking for more triggers one pull-up load; 12 rows means the
		// second page added 2.
		if (rows > 10) {
			fragment.onPullUpToRefresh(list); // the next page
		}
		final HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getRefreshableView().getAdapter();
		// Counts the wrapped adapter, which leaves out the list's header and footer views.
		until(() -> adapter.getWrappedAdapter().getCount() == rows);
		return adapter.getWrappedAdapter();
	}

	@Test
	public void balanceExchangeAndHistoryPageByPage() throws Exception {
		RewardActivity reward = openRewards(Session.PHONE);
		int before = balance(reward);
		// The screen's balance must equal the score the engine reports for the same phone.
		assertEquals(String.valueOf(before), Session.result(l -> com.cmcc.datiba.engine.DTBTaskEngine.getInstance()
				.doQueryScoreTask(Session.PHONE, l)));

		RewardChangeActivity change = openExchange(reward, R.id.radio_button_choice_10, "13912345678");
		assertEquals(before, balance(change));
		// Choice 10 costs 1000 points.
		assertEquals("1000", ((TextView) change.findViewById(R.id.textView_reward_change_value)).getText().toString());
		assertEquals("兑换成功", toastAfter(() -> { // a double tap exchanges once
			change.findViewById(R.id.button_commit_change).performClick();
			change.findViewById(R.id.button_commit_change).performClick();
		}));
		assertTrue(change.isFinishing());
		// Hands the exchange's result back to the rewards screen, then waits for the balance to
		// drop by 1000.
		shadowOf(reward).receiveResult(change.getIntent(), shadowOf(change).getResultCode(), null);
		until(() -> balance(reward) == before - 1000);

		reward.findViewById(R.id.linearLayout_reward_detail).performClick();
		RewardDetailActivity detail = Robolectric.buildActivity(RewardDetailActivity.class,
				shadowOf(reward).getNextStartedActivity()).setup().get();
		// First page of income: 10 rows.
		history(detail, 0, 10); // income, newest first, 10 a page
		ListAdapter income = history(detail, 0, 12);
		// Row 11, the last of 12, is the oldest income, 问卷1.
		assertNotNull(find(income.getView(11, null, null), TextView.class, "问卷1"));
		// Switching tabs shows expenditure at pager position 1. Its single row is the 1000-point
		// exchange made above, with its sign and phone number.
		detail.findViewById(R.id.textView_expenditure).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View spent = history(detail, 1, 1).getView(0, null, null);
		assertNotNull(find(spent, TextView.class, "-1000"));
		assertNotNull(find(spent, TextView.class, "话费充值 13912345678"));
	}

	@Test
	public void refusedExchangesAndTheOtherPages() throws Exception {
		RewardActivity reward = openRewards("13800000001"); // fewer points than 10000
		RewardChangeActivity change = openExchange(reward, R.id.radio_button_choice_100, "123");
		// The phone is checked first: 123 is refused as a number, and a valid number then meets
		// the points refusal.
		assertEquals("请输入正确的手机号码", toastAfter(() -> change.findViewById(R.id.button_commit_change).performClick()));
		((EditText) change.findViewById(R.id.editText_mobile_phone)).setText("13912345678");
		assertEquals("积分不足", toastAfter(() -> change.findViewById(R.id.button_commit_change).performClick()));
		// Neither refusal closes the exchange screen.
		assertEquals(false, change.isFinishing());

		reward.findViewById(R.id.linearLayout_get_reward).performClick();
		MakeRewardActivity earn = Robolectric.buildActivity(MakeRewardActivity.class,
				shadowOf(reward).getNextStartedActivity()).setup().get();
		assertEquals(earn.getString(R.string.make_reward), ((TextView) earn.findViewById(R.id.text_view_title_bar)).getText());

		// On the my-exchange screen, commit leaves it open and back finishes it.
		MyExchangeActivity exchanges = Robolectric.buildActivity(MyExchangeActivity.class).setup().get();
		exchanges.findViewById(R.id.myexchange_commit).performClick();
		assertEquals(false, exchanges.isFinishing());
		exchanges.findViewById(R.id.myexchange_back).performClick();
		assertTrue(exchanges.isFinishing());
	}
}
