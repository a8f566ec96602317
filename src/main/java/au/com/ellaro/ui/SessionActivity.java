/*
 * Shows one program session passed in as an intent extra and offers actions on it. Once the views
 * are bound, setupUi fills in the name, description, time and place, hosts, sponsors and saved
 * notes. Click handlers then lead to host profiles, sponsor links, a reminder alarm, the system
 * calendar, the conversation screen and commenting. onCreateOptionsMenu sets the favourite item's
 * icon and keeps the item in favouriteMenu, which favourite() updates after toggling. Notes typed
 * into the EditText are written back in onPause, and several actions also send a ui_action
 * analytics event labelled with the session name.
 */
package au.com.ellaro.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import au.com.ellaro.R;
import au.com.ellaro.domain.ProgramSession;
import au.com.ellaro.domain.SessionSponsor;
import au.com.ellaro.services.ReedService;
import au.com.ellaro.services.googleanalytics.ReedTracker;
import au.com.ellaro.ui.views.ProfileInfoView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.MapBuilder;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.List;

@EActivity(R.layout.activity_session)
public class SessionActivity extends ReedActivity {

	@ViewById(R.id.session_name_text)
	protected TextView sessionNameText;

	@ViewById(R.id.session_presenter_text)
	protected TextView sessionPresenterText;

	@ViewById(R.id.session_info_section)
	protected ProfileInfoView infoSection;

	@ViewById(R.id.session_time_and_place)
	protected TextView timeAndPlace;

	@ViewById(R.id.session_host)
	protected TextView host;

	@ViewById(R.id.session_sponsor)
	protected TextView sponsor;

	@ViewById(R.id.session_notes)
	protected EditText notesText;
	
	@ViewById(R.id.session_add_to_calendar)
	protected View addToCalender;

	/**
	 * Kept from onCreateOptionsMenu so favourite() can swap the icon; it is null until the menu
	 * has been created.
	 */
	private MenuItem favouriteMenu;

	@AfterViews
	protected void setupUi() {
		Log.i("UI", "Displaing session " + session.getId() + " from " +
		              "https://events.example");
		sessionNameText.setText(session.getName());
		infoSection.setText(session.getDescription());
		timeAndPlace.setText(session.getTimeAndPlaceText());

		// With no hosts the presenter line is hidden, while host keeps whatever text the layout
		// gives it.
		if (!session.getHosts().isEmpty()) {
			host.setText(session.getHostText());
			sessionPresenterText.setText(session.getHostText());
		}
		else {
			sessionPresenterText.setVisibility(View.GONE);
		}

		// With no sponsors the sponsor view is left as the layout defines it.
		if (!session.getSponsors().isEmpty()) {
			sponsor.setText(session.getSponsorText());
		}

		// Restores the notes that onPause saves, so edits survive leaving and reopening the
		// session.
		notesText.setText(ReedService.getSessionNotes(session, this));

		// CalendarContract exists only from API 14 (Ice Cream Sandwich), so the button is hidden
		// below that level, matching the TargetApi on addToCalendarClicked.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			addToCalender.setVisibility(View.GONE);
		}

		ReedTracker.getInstance(this).send(MapBuilder.createEvent("ui_action",	// Event category (required)
				"Session viewed",  // Event action (required)
				session.getName(),   // Event label
				1L) // Event value
				.build());
	}

	@Click(R.id.session_host_button)
	protected void hostClicked() {
		// Zero hosts does nothing, exactly one opens that person's profile directly, and two or
		// more open a people list.
		if (!session.getHosts().isEmpty()) {
			if (session.getHosts().size() == 1) {
				startActivity(PersonProfileActivity.start(this,
						session.getHosts().get(0)));
			}
			else {
				startActivity(PeopleActivity.start(this,
						session.getHosts()));
			}
		}
	}

	@Click(R.id.session_sponsor_button)
	protected void sponsorClicked() {
		List<SessionSponsor> sponsors = session.getSponsors();
		// Sponsors follow the same split: a single sponsor's link opens at once, several go
		// through SessionSponsorListActivity, and none does nothing.
		if (!sponsors.isEmpty()) {
			if (sponsors.size() == 1) {
				ReedService.launchActivityForUri(sponsors.get(0).getLinkUrl(), this);
			} else {
				startActivity(SessionSponsorListActivity.start(sponsors, this));
			}
		}
	}

	@Click(R.id.session_reminder)
	protected void setReminderClicked() {
		boolean eventReminders = false;
		// If the profile cannot be read, no reminder is scheduled and the user is told.
		try {
			eventReminders = ReedService.getProfile(this).isEventReminders();
		} catch (Exception e) {
			displayCacheError(e, false);
			return; // Cannot get notification settings
		}

		// With reminders switched off in the profile, a dialog explains this instead of
		// scheduling; SessionAlarmReceiver would ignore the alarm anyway.
		if (!eventReminders) {
			new AlertDialog.Builder(this)
	        	.setTitle(R.string.no_notifications_title)
	        	.setMessage(
	    			R.string.no_notifications_message)
	        	.setPositiveButton(android.R.string.ok,
	        		new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Do nothing, just dismiss
					}
				}).show();
		}
		else {
			ReedTracker.getInstance(this).send(MapBuilder.createEvent("ui_action",	// Event category (required)
					"Add reminder",  // Event action (required)
					session.getName(),   // Event label
					1L) // Event value
					.build());
			// The alarm fires 15 minutes before the start, and scheduling the same session again
			// replaces the earlier alarm rather than adding a second one.
			SessionAlarmReceiver.scheduleSessionAlarm(this, session);
			Toast.makeText(this, "Reminder set for " + session.getName(), Toast.LENGTH_SHORT).show();
		}
	}
	
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Click(R.id.session_add_to_calendar)
	protected void addToCalendarClicked() {
		ReedTracker.getInstance(this).send(MapBuilder.createEvent("ui_action",	// Event category (required)
				"Add to calendar",  // Event action (required)
				session.getName(),   // Event label
				1L) // Event value
				.build());
		// ACTION_EDIT with the event MIME type asks a calendar app to edit an event prefilled from
		// these extras; the begin and end values are epoch milliseconds taken from the session
		// dates via getTime().
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra(Events.TITLE, session.getName());
		intent.putExtra(
				CalendarContract.EXTRA_EVENT_BEGIN_TIME,
				session.getStartDate().getTime()
		);
		intent.putExtra(
				CalendarContract.EXTRA_EVENT_END_TIME,
				session.getEndDate().getTime()
		);
		intent.putExtra(Events.ALL_DAY, false);
		intent.putExtra(Events.DESCRIPTION, session.getDescription());
		
		// Wrapping the intent in a chooser makes the user pick the calendar app each time.
		startActivity(Intent.createChooser(intent, getResources().getText(R.string.add_to_calendar)));
	}

	@Click(R.id.session_conversation)
	void viewConversation() {
		startActivity(ActivityListActivity.start(this, session));
	}

	@Click(R.id.session_comment)
	@OptionsItem(R.id.menu_session_comment)
	void commentOnSession() {
		startActivity(CommentActivity.start(this, session));
	}

	/**
	 * Filled from the extra that start() writes; every handler here reads it without a null check.
	 */
	@Extra(EXTRA_SESSION)
	protected ProgramSession session;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu_session, menu);

		favouriteMenu = menu.findItem(R.id.menu_session_favourite);
		// If the favourite state cannot be read, the icon stays as the menu resource sets it and a
		// network error is shown; true is still returned, so the menu is displayed.
		try {
			if (ReedService.isFavourite(session, this)) {
				favouriteMenu.setIcon(R.drawable.actionbar_icon_favourite_active);
			}
			else {
				favouriteMenu.setIcon(R.drawable.actionbar_icon_favourite_inactive);
			}
		}
		catch (Exception e) {
			displayNetworkError(e);
		}

		return true;
	}

	/**
	 * Runs on every pause, not only on exit; a failed save is only logged, and the user is not
	 * told.
	 */
	@Override // Need to save notes on pause
	protected void onPause() {
		super.onPause();
		try {
			ReedService.saveSessionNotes(session, notesText.getText().toString(), this);
		}
		catch (Exception e) {
			Log.e("UI", "Error saving notes", e);
		}
	}

	@OptionsItem(R.id.menu_session_favourite)
	protected void favourite() {
		try {
			// Toggles against the stored state; the icon changes only if the add or remove call
			// returns without throwing, otherwise a cache error is shown and the icon is left as
			// it was.
			if (ReedService.isFavourite(session, this)) {
				ReedService.removeFavourite(session, this);
				favouriteMenu.setIcon(R.drawable.actionbar_icon_favourite_inactive);
			}
			else {
				ReedService.addFavourite(session, this);
				favouriteMenu.setIcon(R.drawable.actionbar_icon_favourite_active);
			}
		}
		catch (Exception e) {
			displayCacheError(e);
		}
	}

	private static final String EXTRA_SESSION = "EXTRA_SESSION";
	
	/**
	 * The intent targets SessionActivity_ rather than this class; callers pass it to
	 * startActivity.
	 */
	public static Intent start(Context context, ProgramSession toView) {
		Intent i = new Intent(context, SessionActivity_.class);
		i.putExtra(EXTRA_SESSION, toView);
		return i;
	}
}
