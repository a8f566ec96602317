/*
 * Stand-in for the ActionBarSherlock extra of the ActionBar-PullToRefresh library (not served by any
 * registry): the attacher an activity gets through get(activity), whose header transformer is an
 * AbsDefaultHeaderTransformer for colouring the refresh progress bar.
 */
package uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock;

import android.app.Activity;

public class PullToRefreshAttacher extends uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher {

	private final AbsDefaultHeaderTransformer mHeaderTransformer;

	private PullToRefreshAttacher(Activity activity) {
		super(activity);
		mHeaderTransformer = new AbsDefaultHeaderTransformer(getHeaderProgressBar());
	}

	public static PullToRefreshAttacher get(Activity activity) {
		return new PullToRefreshAttacher(activity);
	}

	@Override
	public AbsDefaultHeaderTransformer getHeaderTransformer() {
		return mHeaderTransformer;
	}
}
