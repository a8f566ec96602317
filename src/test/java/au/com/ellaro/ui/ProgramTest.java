/*
 * Tests the program screen for edition 0, which is chosen before each test. The cases are one tab
 * per day holding that day's sessions, the filter dialog's grouped counts and any-match filtering,
 * and the host-only view opened from a person's profile. They also cover returning a picked
 * session to the comment screen and the error path with neither network nor cache. Days are read
 * through ProgramTestSupport.day, which selects a tab and reads its fragment's list, so each check
 * sees the list with the current filter applied.
 */
package au.com.ellaro.ui;

import static au.com.ellaro.ui.ProgramTestSupport.day;
import static au.com.ellaro.ui.ProgramTestSupport.names;
import static au.com.ellaro.ui.ProgramTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.Window;
import android.widget.ListView;

import au.com.ellaro.AppHarness;
import au.com.ellaro.R;
import au.com.ellaro.domain.Person;
import au.com.ellaro.services.ReedService;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class ProgramTest extends AppHarness {

	/**
	 * Runs before every test so the edition the program reads is fixed.
	 */
	@Before
	public void chooseEdition() throws Exception {
		chooseEdition(0);
	}

	@Test
	public void dashboardOpensOneTabPerDayListingThatDaysSessions() throws Exception {
		Activity dashboard = start(DashboardActivity.start(app));
		dashboard.findViewById(R.id.dashboard_program_button).performClick();
		SherlockFragmentActivity program = startNext(dashboard);

		// Three days of sessions give three tabs in date order, and each tab lists only its own
		// day's sessions.
		assertEquals(3, program.getSupportActionBar().getTabCount());
		assertEquals("Wed, June 16", program.getSupportActionBar().getTabAt(0).getText());
		assertEquals("Thu, June 17", program.getSupportActionBar().getTabAt(1).getText());
		assertEquals("Fri, June 18", program.getSupportActionBar().getTabAt(2).getText());
		assertEquals("Opening keynote, Design panel", names(day(program, 0)));
		assertEquals("Packaging workshop, Buyers breakfast", names(day(program, 1)));
		assertEquals("Closing drinks, Retail trends in depth", names(day(program, 2)));

		tapRow(day(program, 2), "Retail trends in depth");
		// A session's detail screen names its host.
		assertTrue(texts(startNext(program)).contains("Hosted by Jane Citizen"));
	}

	@Test
	public void filterCountsKeepSessionsMatchingAnyTickedEntryAndClearResets() throws Exception {
		SherlockFragmentActivity program = start(ProgramActivity.start(app));
		// The menu item is dispatched straight to onMenuItemSelected with a fake item, the path an
		// action bar tap would take.
		program.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_filter));
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView filters = (ListView) dialog.findViewById(R.id.filter_dialog_list);
		String shown = texts(filters).toString();
		// Each heading is matched together with its neighbouring separators in the list's text
		// form, so a heading is not found inside a longer entry.
		for (String section : new String[] { "[Topic, ", ", Category, ", ", Location, ", ", Type, ", ", Host, " }) {
			assertTrue(shown, shown.contains(section));
		}
		// "Room 2 " is counted with "Room 2"; a host counts every session they host
		assertTrue(shown, shown.contains("Business, 3") && shown.contains("Room 2, 2") && shown.contains("Workshop, 1"));
		assertTrue(shown, shown.contains("Jane Citizen, 4"));

		// Ticking a location and a topic keeps the sessions that match either one, leaving one
		// session per day; the ticked row no longer shows its plain entry-and-count pair.
		tapRow(filters, "Room 2");
		tapRow(filters, "Packaging");
		assertFalse(texts(filters).toString().contains("Room 2, 2"));
		assertEquals("Design panel", names(day(program, 0)));
		assertEquals("Packaging workshop", names(day(program, 1)));
		assertEquals("Retail trends in depth", names(day(program, 2)));

		// Clear unticks every entry, which restores the full day lists and the counts, and Done
		// then dismisses the dialog.
		tap(dialog.getWindow().getDecorView(), "Clear");
		assertEquals("Closing drinks, Retail trends in depth", names(day(program, 2)));
		assertTrue(texts(filters).toString().contains("Room 2, 2"));
		tap(dialog.getWindow().getDecorView(), "Done");
		assertFalse(dialog.isShowing());
	}

	@Test
	public void openedFromAPersonsProfileItListsTheSessionsTheyHost() throws Exception {
		// Index 1 of the person list is expected to be the person checked by name below, whose
		// sessions fall only on the second day.
		Person sam = ReedService.getAllPeopleForEventEdition(ReedService.getAppEventEditionId(app), app).getList().get(1);
		assertEquals("Sam Smith", sam.getName());
		Activity profile = start(PersonProfileActivity.start(app, sam));
		profile.findViewById(R.id.person_profile_sessions).performClick();
		SherlockFragmentActivity program = startNext(profile);

		// Days without any of the host's sessions keep their tabs, but with empty lists.
		assertEquals("", names(day(program, 0)));
		assertEquals("Packaging workshop, Buyers breakfast", names(day(program, 1)));
		assertEquals("", names(day(program, 2)));
	}

	@Test
	public void startedForAResultFromTheCommentScreenATapReturnsTheSession() throws Exception {
		Activity comment = start(CommentActivity.start(app, ReedService.getExhibitors(ReedService.getAppEventEditionId(app), app).getList().get(0)));
		comment.findViewById(R.id.comment_session).performClick();
		IntentForResult asked = shadowOf(comment).getNextStartedActivityForResult();
		// The program is built by hand so that its calling activity can be set before setup; with
		// a caller, a tap returns the session as a result instead of opening it.
		ActivityController<ProgramActivity_> controller = Robolectric.buildActivity(ProgramActivity_.class, asked.intent);
		shadowOf(controller.get()).setCallingActivity(comment.getComponentName());
		ProgramActivity_ program = controller.setup().get();
		settle();

		tapRow(day(program, 0), "Design panel");
		assertTrue(program.isFinishing());
		// The program's result is handed back to the comment screen by hand, and the comment
		// screen then shows the chosen session's name.
		shadowOf(comment).receiveResult(asked.intent, shadowOf(program).getResultCode(), shadowOf(program).getResultIntent());
		settle();
		assertTrue(texts(comment).contains("Design panel"));
	}

	@Test
	public void withoutNetworkOrCacheTheFilterWaitsAndTheErrorDialogClosesTheProgram() throws Exception {
		backend.stop();
		SherlockFragmentActivity program = start(ProgramActivity.start(app));
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(texts(error.getWindow().getDecorView()).contains("No connection"));
		program.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_filter));
		// With nothing loaded, the filter menu opens no dialog, so the error dialog is still the
		// latest one.
		assertSame(error, ShadowDialog.getLatestDialog());

		error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// OK on the error dialog finishes the program.
		assertTrue(program.isFinishing());
	}
}
