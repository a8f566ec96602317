/*
 * Hosts four live tabs: activity feed, comments, alerts and social. It owns one pull-to-refresh
 * attacher that it hands out through getAtacher. The tab order is fixed by setupTabs, and the
 * alerts index and the title array depend on that order. The screen can open on the alerts tab
 * through the startAlerts intent or a later new intent. Any other new intent is passed to the
 * comment fragment.
 */
package au.com.ellaro.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import au.com.ellaro.R;
import au.com.ellaro.ui.fragments.ActivityFragment;
import au.com.ellaro.ui.fragments.ActivityFragment_;
import au.com.ellaro.ui.fragments.AlertsFragment_;
import au.com.ellaro.ui.fragments.CommentFragment;
import au.com.ellaro.ui.fragments.CommentFragment_;
import au.com.ellaro.ui.fragments.SocialFragment_;

import com.actionbarsherlock.app.ActionBar;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.AbsDefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher;

@EActivity(resName = "activity_swipe_tabs")
public class LiveActivity extends AbstractSwipeTabsActivity implements ActivityFragment.PullToRefreshActivity {

	/**
	 * Must match the position of the alerts tab added in setupTabs; it is third, so 2.
	 */
	private static final int ALERTS_INDEX = 2;
	private static final String EXTRA_SHOW_ALERTS = "EXTRA_SHOW_ALERTS";

	private CommentFragment commentFragment;
	private PullToRefreshAttacher pullToRefresh;

	@Extra(EXTRA_SHOW_ALERTS)
	protected boolean showAlerts;

	@Override
	protected int setupTabs() {
		// Creates the attacher before any fragment is built or added.
		getAtacher();
		final ActivityFragment activityFrag = ActivityFragment_.builder().build();
		addTab(activityFrag).setIcon(R.drawable.activityfeed_icon_activity_active);
		// Kept in a field so onNewIntent can forward intents to this fragment.
		commentFragment = CommentFragment_.builder().build();
		addTab(commentFragment).setIcon(R.drawable.activitycomment_icon_comment_active);
		addTab(AlertsFragment_.builder().build()).setIcon(R.drawable.alertfeed_icon_alert_active);
		addTab(SocialFragment_.builder().build()).setIcon(R.drawable.social_icon_social_active);
		// The return value picks the first tab shown: 2 (alerts) when the extra was true, else 0
		// (activity).
		return showAlerts ? ALERTS_INDEX : 0;
	}

	@Override
	public void onTabSelected(final ActionBar.Tab tab, final FragmentTransaction ft) {
		super.onTabSelected(tab, ft);
		// The title order must follow the tab order; for example, position 2 gives "Alerts".
		final String[] titles = new String[] { "Activity", "Comment", "Alerts", "Social" };
		setTitle(titles[tab.getPosition()]);
	}

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);

		// Only the key's presence is checked, so an extra set to false still selects alerts.
		if (intent.getExtras() != null && intent.getExtras().containsKey(EXTRA_SHOW_ALERTS)) {
			getSupportActionBar().setSelectedNavigationItem(ALERTS_INDEX);
		} else {
			// commentFragment is set in setupTabs, which must have run before a new intent
			// arrives.
			commentFragment.onNewIntent(intent);
		}
	}

	@Override
	public PullToRefreshAttacher getAtacher() {
		// Created once on first call, then the same instance is returned each time.
		if (pullToRefresh == null) {
			// Create the PullToRefreshAttacher on first use
			pullToRefresh = PullToRefreshAttacher.get(this);
			final AbsDefaultHeaderTransformer htrans = (AbsDefaultHeaderTransformer) pullToRefresh.getHeaderTransformer();
			// Tints the refresh progress bar with the brand colour.
			htrans.setProgressBarColor(getResources().getColor(R.color.brand_primary));
		}
		return pullToRefresh;
	}

	public static Intent start(final Context context) {
		return new Intent(context, LiveActivity_.class);
	}

	public static Intent startAlerts(final Context context) {
		final Intent intent = new Intent(context, LiveActivity_.class);
		// True here makes setupTabs return ALERTS_INDEX on a fresh launch.
		intent.putExtra(EXTRA_SHOW_ALERTS, true);
		return intent;
	}

}
