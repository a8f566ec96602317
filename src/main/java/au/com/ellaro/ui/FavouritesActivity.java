/*
 * Shows favourite exhibitors, people and sessions as three swipeable tabs. When the user leaves a
 * tab, it closes any action mode that tab's fragment has open.
 */
package au.com.ellaro.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import au.com.ellaro.R;
import au.com.ellaro.ui.fragments.AbstractFavouriteFragment;
import au.com.ellaro.ui.fragments.FavouriteExhibitorsFragment_;
import au.com.ellaro.ui.fragments.FavouritePeopleFragment_;
import au.com.ellaro.ui.fragments.FavouriteSessionsFragment_;

import com.googlecode.androidannotations.annotations.EActivity;

@EActivity(resName = "activity_swipe_tabs")
public class FavouritesActivity extends AbstractSwipeTabsActivity {
	@Override
	protected int setupTabs() {
		addTab(R.string.exhibitors, new FavouriteExhibitorsFragment_());
		addTab(R.string.people, new FavouritePeopleFragment_());
		addTab(R.string.sessions, new FavouriteSessionsFragment_());
		return 0;
	}

	@Override
	protected void onTabChanged(Fragment oldFrag, Fragment newFrag) {
		// oldFrag is null when no tab was selected before. The cast holds because every tab added
		// in setupTabs is a favourites fragment.
		if (oldFrag != null) {
			((AbstractFavouriteFragment) oldFrag).finishActionMode();
		}
	}

	public static Intent start(Context context) {
		// Targets the annotation-generated subclass, which does the view binding and thread
		// dispatch.
		return new Intent(context, FavouritesActivity_.class);
	}
}
