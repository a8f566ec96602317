/*
 * Keeps action-bar tabs and a ViewPager of fragments in step. Subclasses register fragments with
 * addTab from setupTabs, and each tab maps to the fragment at the same index. Swiping the pager
 * selects the matching tab, and selecting a tab moves the pager. Both paths report the old and new
 * fragment to onTabChanged and then update currentFrag.
 */
package au.com.ellaro.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EActivity
public abstract class AbstractSwipeTabsActivity extends ReedActivity implements ActionBar.TabListener {

	/**
	 * fragmentList and tabList are parallel: index i of each belongs to the same tab. Entries must
	 * only be appended together through addTab.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private List<ActionBar.Tab> tabList = new ArrayList<ActionBar.Tab>();
	private Fragment currentFrag;

	private PagerAdapter pagerAdapter;

	@ViewById(resName = "swipe_tabs_viewpager")
	protected ViewPager viewPager;

	protected abstract int setupTabs();

	protected void onTabChanged(Fragment oldFrag, Fragment newFrag) {
	}

	protected ActionBar.Tab addTab(int resourceId, Fragment fragment) {
		return addTab(fragment).setText(resourceId);
	}

	protected ActionBar.Tab addTab(String title, Fragment fragment) {
		return addTab(fragment).setText(title);
	}

	protected ActionBar.Tab addTab(Fragment fragment) {
		ActionBar actionBar = getSupportActionBar();
		ActionBar.Tab tab = actionBar.newTab().setTabListener(this);

		// pagerAdapter is null until setupUi builds it, so tabs added inside setupTabs need no
		// notify. Tabs added later refresh the pager.
		fragmentList.add(fragment);
		tabList.add(tab);
		if (pagerAdapter != null) {
			pagerAdapter.notifyDataSetChanged();
		}
		actionBar.addTab(tab);
		return tab;
	}

	protected Fragment getFragment(int location) {
		return fragmentList.get(location);
	}

	@AfterViews
	protected void setupUi() {

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// setupTabs runs before the adapter exists and returns the index of the tab to show first.
		int defaultTab = setupTabs();

		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int i) {
				return fragmentList.get(i);
			}

			@Override
			public int getCount() {
				return fragmentList.size();
			}
		};
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				actionBar.setSelectedNavigationItem(position);
				Fragment newFragment = fragmentList.get(position);
				onTabChanged(currentFrag, newFragment);
				currentFrag = newFragment;
			}
		});

		// Selecting the default tab goes through onTabSelected, which moves the pager. The step is
		// skipped when no tabs were added, because no index would be valid then.
		if (!fragmentList.isEmpty()) {
			actionBar.setSelectedNavigationItem(defaultTab);
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
		viewPager.setCurrentItem(tabList.indexOf(tab));
		Fragment newFragment = fragmentList.get(tabList.indexOf(tab));
		onTabChanged(currentFrag, newFragment);
		currentFrag = newFragment;
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {

	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {

	}
}
