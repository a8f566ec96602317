/*
 * Drives the dashboard screen for each edition and checks where its logo, sponsor banner, buttons,
 * menu and search lead. Screens are not opened for real: each click is read back as the next
 * intent the dashboard asked to start, and only some of those intents are then started. The third
 * test also checks what the dashboard registers with the backend for alerts.
 */
package au.com.ellaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import au.com.ellaro.AppHarness;
import au.com.ellaro.R;
import au.com.ellaro.services.ReedService;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.widget.SearchView;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;

public class DashboardTest extends AppHarness {

	@Test
	public void logoBannerButtonsAndMenuOpenTheirScreens() throws Exception {
		chooseEdition(0);
		// DashboardActivity.start builds the intent that start() then runs.
		SherlockFragmentActivity dashboard = start(DashboardActivity.start(app));
		// The Sydney edition has a logo, shown as the action bar's custom view.
		assertTrue(dashboard.getSupportActionBar().getCustomView() instanceof ImageView);
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.dashboard_sponsor_section).getVisibility());
		dashboard.findViewById(R.id.dashboard_sponsor_image).performClick();
		Intent sponsor = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sponsor.getAction());
		assertEquals("https://sponsor.example/offers", sponsor.getDataString());

		// Before any profile exists, the profile button opens the screen that prompts to create
		// one.
		Intent first = opened(dashboard, R.id.dashboard_profile_button);
		assertEquals(CreateProfileActivity_.class.getName(), first.getComponent().getClassName());
		Activity prompt = start(first);
		ScreenSteps.menu(prompt);
		shadowOf(prompt).clickMenuItem(R.id.menu_create_profile);
		assertEquals(MyProfileActivity_.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
		// After the prompt was shown and its create item chosen, the same button leads to the
		// profile screen instead.
		assertEquals(MyProfileActivity_.class.getName(), opened(dashboard, R.id.dashboard_profile_button).getComponent().getClassName());

		// The two arrays are paired by index: each button must open the screen at the same
		// position.
		int[] buttons = { R.id.dashboard_live_button, R.id.dashboard_program_button, R.id.dashboard_people_button, R.id.dashboard_exhibitors_button,
				R.id.dashboard_map_button, R.id.dashboard_settings_button, R.id.dashboard_favourites_button, R.id.dashboard_event_info_button };
		Class<?>[] screens = { LiveActivity_.class, ProgramActivity_.class, PeopleActivity_.class, ExhibitorsActivity_.class, FloorPlanListActivity_.class,
				SettingsActivity_.class, FavouritesActivity_.class, EventInfoActivity_.class };
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(screens[i].getName(), opened(dashboard, buttons[i]).getComponent().getClassName());
		}
		ScreenSteps.menu(dashboard);
		shadowOf(dashboard).clickMenuItem(R.id.menu_settings);
		assertEquals(SettingsActivity_.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Clicks the view and returns the intent the dashboard asked to start, or null when it asked
	 * for none.
	 */
	private static Intent opened(Activity dashboard, int button) {
		dashboard.findViewById(button).performClick();
		return shadowOf(dashboard).getNextStartedActivity();
	}

	@Test
	public void searchOpensTheExhibitorsFilteredByTheQuery() throws Exception {
		chooseEdition(0);
		Activity dashboard = start(DashboardActivity.start(app));
		// The search item's action view is a group whose first child is the SearchView; setQuery
		// with true also submits the query.
		ViewGroup searchItem = (ViewGroup) ScreenSteps.menu(dashboard).findItem(R.id.menu_search).getActionView();
		((SearchView) searchItem.getChildAt(0)).setQuery("candles", true);

		Activity exhibitors = startNext(dashboard);
		// The exhibitors screen applies the query after its menu is built and the pending work has
		// run, so settle comes before reading the list.
		ScreenSteps.menu(exhibitors);
		settle();
		List<String> shown = texts(exhibitors);
		assertTrue(shown.toString(), shown.contains("Bright Candles"));
		assertFalse(shown.contains("Acme Homewares"));
	}

	@Test
	public void anEditionWithoutSponsorHidesTheBannerAndTheDeviceRegistersForItsAlerts() throws Exception {
		// Edition 1 has no sponsor and no logo.
		chooseEdition(1);
		SherlockFragmentActivity dashboard = start(DashboardActivity.start(app));
		assertEquals(View.GONE, dashboard.findViewById(R.id.dashboard_sponsor_section).getVisibility());
		assertNull(dashboard.getSupportActionBar().getCustomView());
		// Clicking the hidden banner must not start anything.
		dashboard.findViewById(R.id.dashboard_sponsor_image).performClick();
		assertNull(shadowOf(dashboard).getNextStartedActivity());

		List<JsonObject> devices = backend.getDevices();
		assertEquals(1, devices.size());
		// The device is registered once, for edition 102, with alerts on when the profile's
		// announcements setting is on.
		assertEquals(102, devices.get(0).get("eventEditionId").getAsInt());
		assertEquals(ReedService.getProfile(app).isEventAnnouncements(), devices.get(0).get("alertsEnabled").getAsBoolean());
	}
}
