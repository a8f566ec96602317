package au.com.ellaro.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import au.com.ellaro.AppHarness;
import au.com.ellaro.R;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;

import org.robolectric.fakes.RoboMenu;

/** Steps the screen tests share: the options menu and a settings row. */
final class ScreenSteps {

	private ScreenSteps() {
	}

	/** Builds the screen's options menu as the action bar does, so its items dispatch as a user's taps do. */
	static RoboMenu menu(Activity activity) {
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(0, menu);
		return menu;
	}

	/** A view (switch or button) of a row of the settings list. */
	static View setting(Activity settings, int row, int view) {
		ListView list = ((StickyListHeadersListView) settings.findViewById(R.id.settings_list)).getWrappedList();
		return list.getAdapter().getView(row, null, list).findViewById(view);
	}

	/** Taps a view of a row of the settings list, and lets its work finish. */
	static void tapSetting(Activity settings, int row, int view) {
		setting(settings, row, view).performClick();
		AppHarness.settle();
	}
}
