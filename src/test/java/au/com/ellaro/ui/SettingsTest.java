/*
 * Robolectric tests of the settings screen, driven by row positions and checked against the fake
 * backend's recorded profiles and calls. Switch rows post the whole profile and toast on success.
 * A failed post shows a "No connection" dialog instead. The content row's Download button fetches
 * every download again behind a progress dialog and then shows the update date. The event row's
 * Change button leads through the edition choice to the dashboard and clears the old edition's
 * downloads.
 */
package au.com.ellaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;

import au.com.ellaro.AppHarness;
import au.com.ellaro.R;
import au.com.ellaro.services.ReedService;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppHarness {

	/**
	 * Positions of the five setting rows in the adapter. Group headers such as "PROFILE" sit
	 * inside rows rather than taking positions, so "Profile visible" is position 1 even though a
	 * header text precedes it.
	 */
	static final int EVENT = 0, VISIBLE = 1, SHARE = 2, REMINDERS = 3, CONTENT = 4;

	@Test
	public void eachSwitchPostsTheProfileWithItsNewValue() throws Exception {
		chooseEdition(0);
		Activity settings = start(SettingsActivity.start(app));
		// Texts in view order: each group header, then the texts of that group's rows, including
		// the current edition, the content status and both button labels.
		assertEquals(Arrays.asList("CURRENT EVENT", "Spring Trade Fair Sydney", "Change", "PROFILE", "Profile visible", "Share contact details",
				"NOTIFICATIONS", "Event reminders", "CONTENT", "Download app content", "Not downloaded", "Download"),
				texts(settings.findViewById(R.id.settings_list)));

		ScreenSteps.tapSetting(settings, VISIBLE, R.id.settings_list_item_switch);
		// After one tap, the posted profile has ProfileVisibility false while ShareContactDetails
		// keeps its true value, so the whole profile is sent with one field changed.
		assertFalse(backend.getProfiles().get(0).get("ProfileVisibility").getAsBoolean());
		assertTrue(backend.getProfiles().get(0).get("ShareContactDetails").getAsBoolean());
		assertEquals("Profile updated", ShadowToast.getTextOfLatestToast());
		ScreenSteps.tapSetting(settings, SHARE, R.id.settings_list_item_switch);
		ScreenSteps.tapSetting(settings, REMINDERS, R.id.settings_list_item_switch);
		List<JsonObject> profiles = backend.getProfiles();
		// Three posts still leave one stored profile carrying all three changes. Each post must
		// therefore start from the previous change, not from the values the screen first loaded.
		assertEquals(1, profiles.size());
		assertFalse(profiles.get(0).get("ShareContactDetails").getAsBoolean());
		assertFalse(profiles.get(0).get("EventReminders").getAsBoolean());
		assertFalse(profiles.get(0).get("ProfileVisibility").getAsBoolean());
		// A fresh settings screen must show the saved values, with all three switches unchecked.
		Activity again = start(SettingsActivity.start(app));
		for (int row : new int[] { VISIBLE, SHARE, REMINDERS }) {
			assertFalse(((CompoundButton) ScreenSteps.setting(again, row, R.id.settings_list_item_switch)).isChecked());
		}
	}

	@Test
	public void aSwitchRowRecycledForAnotherKeepsTheChangeMadeOnIt() throws Exception {
		chooseEdition(0);
		Activity settings = start(SettingsActivity.start(app));
		ListView list = ((StickyListHeadersListView) settings.findViewById(R.id.settings_list)).getWrappedList();
		// Asks the adapter for the row directly, so the same view object can be rebound to another
		// position below.
		View row = list.getAdapter().getView(VISIBLE, null, list);
		row.findViewById(R.id.settings_list_item_switch).performClick();
		settle();
		// Rebinding the row to SHARE sets its switch to SHARE's value. The assertion checks that
		// this does not post a change undoing the earlier click on VISIBLE.
		list.getAdapter().getView(SHARE, row, list);
		settle();
		assertFalse(backend.getProfiles().get(0).get("ProfileVisibility").getAsBoolean());
	}

	@Test
	public void withTheServerDownNeitherASwitchNorTheDownloadClaimsSuccess() throws Exception {
		chooseEdition(0);
		Activity settings = start(SettingsActivity.start(app));
		// The backend stops after the screen has loaded, so only the tap's request fails.
		backend.stop();
		ScreenSteps.tapSetting(settings, VISIBLE, R.id.settings_list_item_switch);
		assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("No connection"));
		// A null latest toast shows that "Profile updated" was never claimed.
		assertNull(ShadowToast.getTextOfLatestToast());

		ScreenSteps.tapSetting(settings, CONTENT, R.id.settings_list_item_button);
		// Any progress dialog shown for the download must have been dismissed, while other
		// dialogs, such as an error, are allowed.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertTrue(!(shown instanceof ProgressDialog) || shadowOf(shown).hasBeenDismissed());
		}
		assertTrue(texts(settings).contains("Not downloaded"));
	}

	@Test
	public void downloadFetchesEveryDownloadAgainThenShowsWhen() throws Exception {
		chooseEdition(0);
		// Fetches exhibitors first, so there is an existing download for the Download button to
		// fetch again.
		ReedService.getExhibitors(ReedService.getAppEventEditionId(app), app);
		Activity settings = start(SettingsActivity.start(app));
		// The call count is taken before the tap, so only the calls the tap makes are compared
		// below.
		int before = backend.getCalls().size();

		ScreenSteps.tapSetting(settings, CONTENT, R.id.settings_list_item_button);
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(6, progress.getMax());
		// A max and final progress both of 6, with the dialog dismissed, show that the progress
		// ran to its end.
		assertEquals(6, progress.getProgress());
		assertTrue(shadowOf(progress).hasBeenDismissed());
		assertEquals(Arrays.asList("GetEventModel", "GetExhibitors", "GetSessionsForEventId", "GetAllPeopleForEventEdition",
				"GetEventEdition"),
				backend.getCalls().subList(before, backend.getCalls().size()));
		// The edition's info response must be written under the app cache's http-cache folder.
		assertTrue(new File(app.getCacheDir(), "http-cache/EventEditionInfo-101").exists());
		// The expected date uses the same DateFormat with the app context and the current date, so
		// the check follows the device's date format.
		assertTrue(texts(settings).contains("Last updated " + DateFormat.getDateFormat(app).format(new Date())));
	}

	@Test
	public void changeLeadsToTheEditionChoiceAndAnotherEditionDropsTheOldDownloads() throws Exception {
		chooseEdition(0);
		// A cached exhibitors response and a download time are set up first, so the edition change
		// has downloads to drop and a status to reset.
		ReedService.getExhibitors(ReedService.getAppEventEditionId(app), app);
		ReedService.markLastDownloadTime(app);
		Activity settings = start(SettingsActivity.start(app));

		ScreenSteps.tapSetting(settings, EVENT, R.id.settings_list_item_button);
		Activity select = startNext(settings);
		ListView editions = (ListView) select.findViewById(R.id.select_location_list);
		// Clicks the view of the second edition row, at position 1.
		editions.getAdapter().getView(1, null, editions).performClick();
		assertTrue(startNext(select) instanceof DashboardActivity_);
		// Choosing another edition removes the old edition's cached exhibitors file.
		assertFalse(new File(app.getCacheDir(), "http-cache/Exhibitors-101").exists());
		List<String> shown = texts(start(SettingsActivity.start(app)));
		assertTrue(shown.toString(), shown.contains("Autumn Trade Fair Melbourne"));
		// The new edition is named on the settings screen, and its content shows as not downloaded
		// again.
		assertTrue(shown.contains("Not downloaded"));
	}
}
