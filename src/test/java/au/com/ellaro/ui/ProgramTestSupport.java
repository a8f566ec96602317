/*
 * Shared helpers for the program tests: find a session by name, switch to a day's tab and fetch
 * its list, read a list's session names, and tap the row showing a given text. Rows are built
 * through each adapter's getView, so the checks see what the adapter renders whether or not the
 * row is on screen.
 */
package au.com.ellaro.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import au.com.ellaro.AppHarness;
import au.com.ellaro.R;
import au.com.ellaro.domain.ProgramSession;
import au.com.ellaro.services.ReedService;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/** Steps the program and session tests share. */
final class ProgramTestSupport {

	private ProgramTestSupport() {
	}

	/**
	 * Searches the app edition's sessions in ReedService order and returns the first one with an
	 * equal name; when none matches, the test fails with the name as the message.
	 */
	static ProgramSession session(Context app, String name) throws Exception {
		for (ProgramSession session : ReedService.getSessionsForEventEdition(ReedService.getAppEventEditionId(app), app).getList()) {
			if (session.getName().equals(name)) {
				return session;
			}
		}
		throw new AssertionError(name);
	}

	/** Selects a day's tab and returns that day's session list. */
	static ListView day(SherlockFragmentActivity program, int index) {
		program.getSupportActionBar().getTabAt(index).select();
		AppHarness.settle();
		// The tag follows the android:switcher:<pager id>:<position> naming that the ViewPager
		// fragment adapter uses, so the day fragment is found by its tab index; the settle above
		// lets the tab switch create it.
		Fragment day = program.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.swipe_tabs_viewpager + ":" + index);
		return (ListView) day.getView().findViewById(R.id.favourite_list);
	}

	/** The session names a list shows. */
	static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Names are joined with a comma and a space, with nothing before the first, so an
			// empty list gives an empty string.
			names.append(names.length() == 0 ? "" : ", ").append(((TextView) row.findViewById(R.id.list_item_text)).getText());
		}
		return names.toString();
	}

	/** Taps the row of a list that shows the text, as a user does. */
	static void tapRow(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (AppHarness.texts(row).contains(text)) {
				// performItemClick is given the built row, its position and the adapter's id, as a
				// real tap would pass them; only the first matching row is tapped.
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				AppHarness.settle();
				return;
			}
		}
		throw new AssertionError("No row " + text + " in " + AppHarness.texts(list));
	}
}
