/*
 * ListView with a pull-to-refresh header driven by four states: DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH and REFRESHING. onTouchEvent tracks a drag that starts while the first row is
 * visible, reveals the header through its top padding and picks the state. changeHeaderViewByState
 * then sets the arrow, progress bar, tip text and padding for that state. Releasing in
 * RELEASE_TO_REFRESH calls the listener, and the header stays open until onRefreshComplete returns
 * it to DONE. The ListView still receives every touch event.
 */
package com.cmcc.datiba.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.datiba.servey.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新的ListView。刷新头是列表的第0项（不可点击），数据项从位置1开始；
 * 下拉超过刷新头的高度后松开即开始刷新，也可以调用doRefresh()直接开始；
 * 刷新结束后调用onRefreshComplete()收起刷新头。
 */
public class PullToRefreshListView extends ListView {
	/** 手指移动距离与刷新头露出距离之比 */
	private static final int RATIO = 2;

	/**
	 * DONE hides the header, PULL_TO_REFRESH shows part of it, RELEASE_TO_REFRESH means letting go
	 * will refresh, and REFRESHING shows it fully with progress.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private View mHeaderView;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;
	private TextView mTipsTextView;
	private TextView mLastUpdatedTextView;
	private RotateAnimation mAnimation;
	private RotateAnimation mReverseAnimation;

	/**
	 * Measured once in init; the header is hidden by a top padding of minus this value.
	 */
	private int mHeaderHeight;
	private int mState = DONE;
	/** 本次触摸是否从列表顶部开始记录 */
	private boolean mIsRecored;
	/**
	 * Y where the recorded drag started, in pixels.
	 */
	private int mStartY;

	private OnRefreshListener mRefreshListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// Inflated with this list as parent only to get layout params; it is attached afterwards
		// as a header view.
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_old, this, false);
		mArrowImageView = (ImageView) mHeaderView.findViewById(R.id.refreshable_list_arrow);
		mProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.refreshable_list_progress);
		mTipsTextView = (TextView) mHeaderView.findViewById(R.id.refreshable_list_text);
		mLastUpdatedTextView = (TextView) mHeaderView.findViewById(R.id.refreshable_list_last_update);

		// Measured by hand because the header has not been laid out yet, and its height is needed
		// to hide it.
		measureView(mHeaderView);
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
		// 刷新头不可选中，点击它不会触发OnItemClickListener
		addHeaderView(mHeaderView, null, false);

		// The arrow turns to -180 degrees in 250 ms when the pull passes the threshold, and back
		// in 200 ms; fillAfter keeps the end angle.
		mAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setDuration(250);
		mAnimation.setFillAfter(true);
		mReverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mReverseAnimation.setDuration(200);
		mReverseAnimation.setFillAfter(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The start point is taken only when the list is at the top, so pulls that begin
			// mid-list are ignored.
			if (getFirstVisiblePosition() == 0 && !mIsRecored) {
				mIsRecored = true;
				mStartY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();
			// A drag that scrolls the list up to the top starts recording here, from the current
			// point.
			if (!mIsRecored && getFirstVisiblePosition() == 0) {
				mIsRecored = true;
				mStartY = tempY;
			}
			// Moves are not tracked while REFRESHING, so a drag cannot move or close the open
			// header.
			if (mIsRecored && mState != REFRESHING) {
				// With an 80 px header, a 200 px drag gives offset 100, so the state is
				// RELEASE_TO_REFRESH and the top padding is 20; a 100 px drag gives 50,
				// PULL_TO_REFRESH and padding -30.
				int offset = (tempY - mStartY) / RATIO;
				if (offset > 0) {
					changeHeaderViewByState(offset >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					mHeaderView.setPadding(0, offset - mHeaderHeight, 0, 0);
					// Keeps the header row in view while it grows.
					setSelection(0);
				} else if (mState != DONE) {
					// Dragging back to or above the start point resets to DONE and hides the
					// header.
					changeHeaderViewByState(DONE);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing past the threshold starts the refresh, and releasing short of it snaps the
			// header back; REFRESHING is left unchanged.
			if (mState == RELEASE_TO_REFRESH) {
				changeHeaderViewByState(REFRESHING);
				onRefresh();
			} else if (mState == PULL_TO_REFRESH) {
				changeHeaderViewByState(DONE);
			}
			// Cleared so the next gesture records its own start point.
			mIsRecored = false;
			break;
		default:
			break;
		}
		// Always passed on, so normal scrolling and clicks keep working.
		return super.onTouchEvent(event);
	}

	private void changeHeaderViewByState(int state) {
		int oldState = mState;
		mState = state;
		switch (state) {
		case RELEASE_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.release_to_refresh);
			// The flip starts only when entering this state, because repeated MOVE events keep
			// requesting it.
			if (oldState != RELEASE_TO_REFRESH) {
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mAnimation);
			}
			break;
		case PULL_TO_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.pull_to_refresh);
			// The reverse flip plays only when returning from RELEASE_TO_REFRESH, where the arrow
			// was turned.
			if (oldState == RELEASE_TO_REFRESH) {
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mReverseAnimation);
			}
			break;
		case REFRESHING:
			// Zero padding shows the whole header while refreshing.
			mHeaderView.setPadding(0, 0, 0, 0);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			mTipsTextView.setText(R.string.refreshing);
			break;
		default:
			// DONE hides the header again and stops any arrow animation.
			mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setText(R.string.pull_to_refresh);
			break;
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	/**
	 * 显示刷新头并开始刷新（调用OnRefreshListener.onRefresh）
	 */
	public void doRefresh() {
		// Starts a refresh without a gesture; setSelection(0) scrolls to the header so it is
		// visible.
		changeHeaderViewByState(REFRESHING);
		setSelection(0);
		onRefresh();
	}

	/**
	 * 刷新结束：收起刷新头，记下更新时间
	 */
	public void onRefreshComplete() {
		changeHeaderViewByState(DONE);
		// The update time is formatted as yyyy-MM-dd HH:mm and shown after the last_update_time
		// text.
		mLastUpdatedTextView.setText(getContext().getString(R.string.last_update_time)
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
	}

	private void onRefresh() {
		// With no listener, the header stays in REFRESHING until onRefreshComplete is called.
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		// A header inflated without params gets MATCH_PARENT width and WRAP_CONTENT height.
		if (p == null) {
			p = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			child.setLayoutParams(p);
		}
		// Width comes from a zero UNSPECIFIED parent spec; height is exact when a fixed size is
		// set, otherwise unbounded so the content decides.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int childHeightSpec = p.height > 0
				? MeasureSpec.makeMeasureSpec(p.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(childWidthSpec, childHeightSpec);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
