/*
 * Checks behaviour with the backend stopped: lists downloaded through the settings content row
 * still show from the cache, while a screen with nothing cached shows a No connection dialog whose
 * OK finishes that screen.
 */
package au.com.ellaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import au.com.ellaro.AppHarness;
import au.com.ellaro.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class OfflineTest extends AppHarness {

	@Test
	public void afterADownloadTheListsShowFromTheCacheWithTheStandInStopped() throws Exception {
		chooseEdition(0);
		Activity settings = start(SettingsActivity.start(app));
		// The content row's button starts the download, and tapSetting settles so the download
		// finishes before the backend is stopped.
		ScreenSteps.tapSetting(settings, SettingsTest.CONTENT, R.id.settings_list_item_button);
		backend.stop();

		// Each list intent is paired by index with a row that it must still show offline.
		Intent[] lists = { ExhibitorsActivity.start(app), PeopleActivity.start(app), ProgramActivity.start(app) };
		String[] rowsShown = { "Acme Homewares", "Jane Citizen", "Opening keynote" };
		for (int i = 0; i < lists.length; i++) {
			List<String> shown = texts(start(lists[i]));
			assertTrue(shown.toString(), shown.contains(rowsShown[i]));
		}
		// No error dialog may be showing after the cached lists have loaded.
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void aScreenWithNothingCachedShowsTheNetworkErrorDialogWhoseOkClosesIt() throws Exception {
		chooseEdition(0);
		backend.stop();
		Activity exhibitors = start(ExhibitorsActivity.start(app));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No connection", texts(dialog.getWindow().getDecorView()).get(0));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// OK must both dismiss the dialog and finish the screen behind it.
		assertFalse(dialog.isShowing());
		assertTrue(exhibitors.isFinishing());
	}
}
