/*
 * Robolectric tests of the session detail screen, run against the session titled "Design panel" in
 * the first edition. Each test builds a SessionActivity from the intent that SessionActivity.start
 * returns. It then clicks a view or menu item and checks the screen's texts, the next started
 * intent, toasts, dialogs, alarms and notifications, or state read back through ReedService. The
 * inherited app, start, startNext, texts and settle helpers are shared by every test. remindersOff
 * changes the saved profile, and it works both before a screen starts and after an alarm is
 * already scheduled.
 */
package au.com.ellaro.ui;

import static au.com.ellaro.ui.ProgramTestSupport.session;
import static au.com.ellaro.ui.ProgramTestSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import au.com.ellaro.AppHarness;
import au.com.ellaro.R;
import au.com.ellaro.domain.MyProfile;
import au.com.ellaro.domain.Person;
import au.com.ellaro.domain.ProgramSession;
import au.com.ellaro.services.ReedService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SessionTest extends AppHarness {

	/**
	 * Looked up again before each test. Tests pass it both to SessionActivity.start and to
	 * ReedService or time checks, so they compare against the same session object.
	 */
	private ProgramSession panel;

	@Before
	public void chooseEdition() throws Exception {
		// Runs before the session lookup, so session(app, ...) is resolved with an edition already
		// chosen.
		chooseEdition(0);
		panel = session(app, "Design panel");
	}

	@Test
	public void showsTheSessionAndKeepsNotesListedInNotes() throws Exception {
		// Built through a controller rather than start(), so the test can later drive pause, stop
		// and destroy itself.
		ActivityController<SessionActivity_> controller = Robolectric.buildActivity(SessionActivity_.class, SessionActivity.start(app, panel)).setup();
		settle();
		List<String> shown = texts(controller.get());
		// The first three texts in view order are title, host line and time line. With two hosts
		// the host line names one and counts the rest, for example "Priya Patel and 1 other".
		assertEquals("Design panel", shown.get(0));
		assertEquals("Hosted by Priya Patel and 1 other", shown.get(1));
		// The time line joins the time range and the room with a newline.
		assertEquals("Wed, June 16 11:00 AM - 12:00 PM\nRoom 2", shown.get(2));
		assertTrue(shown.contains("Makers talk about their design process."));
		assertTrue(shown.contains("Sponsored by Acme Homewares and 1 other"));

		((EditText) controller.get().findViewById(R.id.session_notes)).setText("Bring samples");
		// No save is clicked, so the note typed above has to be stored somewhere between pause and
		// destroy. The checks that follow read it from a fresh session screen and from the noted
		// list.
		controller.pause().stop().destroy();
		assertTrue(texts(start(SessionActivity.start(app, panel))).contains("Bring samples"));
		Activity noted = start(NotedActivity.start(app));
		assertTrue(texts(noted).contains("Bring samples"));
		// The noted list row is found by session title, and tapping it opens that session's screen
		// again.
		tapRow((ListView) noted.findViewById(R.id.noted_list), "Design panel");
		assertEquals("Design panel", texts(startNext(noted)).get(0));
	}

	@Test
	public void favouriteMenuTogglesTheSession() throws Exception {
		Activity screen = start(SessionActivity.start(app, panel));
		// Sends the menu id through onMenuItemSelected with a RoboMenuItem, which exercises the
		// activity's handler without an inflated menu. The second identical call checks that the
		// action toggles.
		screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_session_favourite));
		assertTrue(ReedService.isFavourite(panel, app));
		screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_session_favourite));
		assertFalse(ReedService.isFavourite(panel, app));
	}

	@Test
	public void reminderSetsAnAlarmBeforeTheStartWhoseNotificationOpensTheSessionWhileRemindersAreOn() throws Exception {
		Activity screen = start(SessionActivity.start(app, panel));
		screen.findViewById(R.id.session_reminder).performClick();
		assertEquals("Reminder set for Design panel", ShadowToast.getTextOfLatestToast());
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// The alarm is 15 * 60 * 1000 = 900000 ms before the session start, so an 11:00 AM start
		// gives 10:45 AM.
		assertEquals(panel.getStartDate().getTime() - 15 * 60 * 1000, alarm.triggerAtTime);

		// Sending the alarm's PendingIntent directly plays the alarm going off.
		alarm.operation.send();
		settle();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Design panel at Room 2", shadowOf(shown).getContentText());
		// The notification's content intent must lead to a screen whose first text is the session
		// title.
		shown.contentIntent.send();
		assertEquals("Design panel", texts(start(shadowOf(app).getNextStartedActivity())).get(0));

		// Notifications are cleared first, so an empty list after the second firing shows that
		// nothing was posted once reminders were switched off. Because the alarm stays scheduled,
		// the profile setting has to be honoured when the alarm fires, not only when it is set.
		notifications.cancelAll();
		remindersOff();
		alarm.operation.send();
		settle();
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void reminderWithRemindersOffSaysSoAndSetsNoAlarm() throws Exception {
		// Reminders are switched off before the screen starts. The button must then show a dialog
		// in place of the toast and schedule no alarm.
		remindersOff();
		Activity screen = start(SessionActivity.start(app, panel));
		screen.findViewById(R.id.session_reminder).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("Reminders are off"));
		assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
	}

	@Test
	public void addToCalendarOffersAnEditIntentWithTitleTimesAndDescription() throws Exception {
		Activity screen = start(SessionActivity.start(app, panel));
		screen.findViewById(R.id.session_add_to_calendar).performClick();
		// The calendar intent arrives wrapped in a chooser, and the ACTION_EDIT intent inside
		// carries the session's title, description and start and end times in epoch milliseconds.
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent edit = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		assertEquals("Design panel", edit.getStringExtra(CalendarContract.Events.TITLE));
		assertEquals(panel.getStartDate().getTime(), edit.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(panel.getEndDate().getTime(), edit.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
		assertEquals("Makers talk about their design process.", edit.getStringExtra(CalendarContract.Events.DESCRIPTION));
	}

	@Test
	public void aSingleHostOpensTheirProfileAndSeveralOpenAPeopleList() throws Exception {
		Activity keynote = start(SessionActivity.start(app, session(app, "Opening keynote")));
		keynote.findViewById(R.id.session_host_button).performClick();
		// With one host, the button opens that person directly: the started intent's PERSON extra
		// holds the Person.
		assertEquals("Jane Citizen", ((Person) shadowOf(keynote).getNextStartedActivity().getSerializableExtra("PERSON")).getName());

		Activity screen = start(SessionActivity.start(app, panel));
		screen.findViewById(R.id.session_host_button).performClick();
		List<String> people = texts(startNext(screen));
		// The panel's host list must contain both of its hosts and must not contain a person who
		// is not one of them.
		assertTrue(people.contains("Priya Patel") && people.contains("Jane Citizen") && !people.contains("Sam Smith"));

		Activity closing = start(SessionActivity.start(app, session(app, "Closing drinks")));
		closing.findViewById(R.id.session_host_button).performClick();
		closing.findViewById(R.id.session_sponsor_button).performClick();
		// One null check covers both clicks, since a start from either button would leave a next
		// started intent.
		assertNull(shadowOf(closing).getNextStartedActivity());
	}

	@Test
	public void aSingleSponsorOpensItsLinkAndSeveralOpenTheSponsorList() throws Exception {
		Activity keynote = start(SessionActivity.start(app, session(app, "Opening keynote")));
		keynote.findViewById(R.id.session_sponsor_button).performClick();
		// With one sponsor, the button opens the sponsor's link as the intent's data.
		assertEquals("http://acme.example", shadowOf(keynote).getNextStartedActivity().getDataString());

		Activity screen = start(SessionActivity.start(app, panel));
		screen.findViewById(R.id.session_sponsor_button).performClick();
		Activity sponsors = startNext(screen);
		// With several sponsors, a list opens, and tapping a row opens that row's sponsor link.
		tapRow((ListView) sponsors.findViewById(R.id.list_listview), "Glow Lighting");
		assertEquals("http://glow.example", shadowOf(sponsors).getNextStartedActivity().getDataString());
	}

	@Test
	public void conversationAndCommentAreAboutTheSession() throws Exception {
		Activity screen = start(SessionActivity.start(app, panel));
		screen.findViewById(R.id.session_conversation).performClick();
		List<String> conversation = texts(startNext(screen));
		// The conversation is filtered to this session: a post about the panel is shown and a post
		// about the keynote is not.
		assertTrue(conversation.contains("Loved the panel") && !conversation.contains("Great turnout at the keynote"));

		screen.findViewById(R.id.session_comment).performClick();
		assertTrue(texts(startNext(screen)).contains("Design panel"));
	}

	/**
	 * Reads the stored profile, turns EventReminders off and saves it back through ReedService, so
	 * any later read of the profile sees reminders off.
	 */
	private void remindersOff() throws Exception {
		MyProfile profile = ReedService.getProfile(app);
		profile.setEventReminders(false);
		ReedService.saveProfile(profile, app);
	}
}
