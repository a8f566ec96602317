/*
 * Stand-in for the ActionBar-PullToRefresh library (not served by any registry): watches touches on
 * refreshable views and, when one that is scrolled to its top is pulled down far enough, shows a thin
 * indeterminate progress bar over the top of the activity's content and tells the view's listener
 * that a refresh started. The bar stays until setRefreshComplete(). Touches are never consumed.
 */
package uk.co.senab.actionbarpulltorefresh.library;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class PullToRefreshAttacher {

	public interface OnRefreshListener {
		void onRefreshStarted(View view);
	}

	/** Largest pull distance needed to start a refresh, in dp. */
	private static final int MAX_PULL_DP = 100;

	private final Activity mActivity;
	private final FrameLayout mHeader;
	private final ProgressBar mProgressBar;
	private final int mMaxPullDistance;
	private boolean mRefreshing;

	protected PullToRefreshAttacher(Activity activity) {
		mActivity = activity;
		mMaxPullDistance = (int) (MAX_PULL_DP * activity.getResources().getDisplayMetrics().density + 0.5f);

		mProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setIndeterminate(true);
		mHeader = new FrameLayout(activity);
		mHeader.addView(mProgressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		mHeader.setVisibility(View.GONE);
	}

	/**
	 * The object that styles the header; subclasses return their own type.
	 */
	public Object getHeaderTransformer() {
		return null;
	}

	public void addRefreshableView(View view, OnRefreshListener listener) {
		view.setOnTouchListener(new PullTracker(listener));
		attachHeader();
	}

	public void setRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
	}

	protected ProgressBar getHeaderProgressBar() {
		return mProgressBar;
	}

	/**
	 * Puts the header over the top of the content; again if setContentView has since removed it.
	 */
	private void attachHeader() {
		if (mHeader.getParent() != null) {
			return;
		}
		View content = mActivity.findViewById(android.R.id.content);
		ViewGroup host;
		if (content instanceof FrameLayout) {
			host = (ViewGroup) content;
		} else {
			host = (ViewGroup) mActivity.getWindow().getDecorView();
		}
		host.addView(mHeader, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
	}

	private void startRefresh(View view, OnRefreshListener listener) {
		mRefreshing = true;
		attachHeader();
		mHeader.setVisibility(View.VISIBLE);
		mHeader.bringToFront();
		if (listener != null) {
			listener.onRefreshStarted(view);
		}
	}

	private static boolean isAtTop(View view) {
		if (view instanceof AbsListView) {
			AbsListView list = (AbsListView) view;
			if (list.getCount() == 0 || list.getChildCount() == 0) {
				return true;
			}
			return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
		}
		return !view.canScrollVertically(-1);
	}

	private int getPullThreshold(View view) {
		int height = view.getHeight();
		if (height <= 0) {
			return mMaxPullDistance;
		}
		return Math.min(height / 3, mMaxPullDistance);
	}

	private class PullTracker implements View.OnTouchListener {

		private final OnRefreshListener mListener;
		private boolean mTracking;
		private float mStartY;

		PullTracker(OnRefreshListener listener) {
			mListener = listener;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mTracking = !mRefreshing && isAtTop(view);
				mStartY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float y = event.getY();
				if (mRefreshing) {
					mTracking = false;
				} else if (!isAtTop(view)) {
					mTracking = false;
				} else if (!mTracking) {
					// The list has just reached its top during this gesture: measure from here.
					mTracking = true;
					mStartY = y;
				} else if (y - mStartY > getPullThreshold(view)) {
					mTracking = false;
					startRefresh(view, mListener);
				} else if (y < mStartY) {
					mStartY = y;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mTracking = false;
				break;
			default:
				break;
			}
			return false;
		}
	}
}
