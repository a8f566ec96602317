/*
 * Loads the app event's editions off the UI thread and lets the user pick one. The screen switches
 * between loading, retry and list states by toggling three views; a failure shows the retry view,
 * whose button starts the load again. A sole edition is chosen automatically. Picking an edition
 * stores it as the app's edition, opens the dashboard and closes this screen. The event's Android
 * tracking id is saved on every successful load.
 */
package au.com.ellaro.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.ellaro.R;
import au.com.ellaro.domain.Event;
import au.com.ellaro.domain.EventEdition;
import au.com.ellaro.services.ReedService;

import com.actionbarsherlock.app.ActionBar;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import java.io.IOException;
import java.util.List;

@EActivity(resName = "activity_select_location")
public class SelectLocationActivity extends ReedActivity {

	@ViewById(resName = "select_location_header")
	View header;

	@ViewById(resName = "select_location_list")
	ListView locationList;

	@ViewById(resName = "select_location_progress")
	ProgressBar progressBar;

	@ViewById(resName = "select_location_retry")
	View retryView;

	@AfterViews
	void setupUi() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);

		progressBar.setVisibility(View.VISIBLE);
		retryView.setVisibility(View.GONE);
		locationList.setVisibility(View.GONE);

		loadLocations();
	}

	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return false;
	}

	@Background
	void loadLocations() {
		// Runs on a worker thread. Any exception, from the download or from saving the tracking
		// id, ends in the retry state.
		try {
			Log.i("UI", "Starting download of event editions for ID " + ReedService.getAppEventId(this).getEventId() + " from https://events-api.example");
			Event event = ReedService.getEventEditionsForEventId(ReedService.getAppEventId(this), this);
			// Saved before showLocations, so the tracking id is stored even when a sole edition is
			// selected at once.
			ReedService.setGaUa(event.getGoogleTrackingIdAndroid(), this);

			showLocations(event);
			Log.i("UI", "Got " + event.getEventEditions().size() + " event editions");
		} catch (Exception e) {
			Log.e("UI", "Error getting event locations", e);
			showError();
		}
	}

	@UiThread
	void showError() {
		// Ignored once the activity is destroyed, because the load may complete after the user has
		// left.
		if (isVisible()) {
			progressBar.setVisibility(View.GONE);
			retryView.setVisibility(View.VISIBLE);
			locationList.setVisibility(View.GONE);
		}
	}

	@UiThread
	void showLocations(Event event) {
		if (isVisible()) {
			Log.i("UI", "Displaying event editions");
			// Exactly one edition skips the list. Zero editions still go to the list branch and
			// show an empty list.
			if (event.getEventEditions().size() == 1) {
				eventSelected(event.getEventEditions().get(0));
			} else {
				locationList.setAdapter(new EventEditionAdapter(this, event.getEventEditions()));
				header.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				progressBar.setVisibility(View.GONE);
				retryView.setVisibility(View.GONE);
				locationList.setVisibility(View.VISIBLE);
			}
		}
	}

	@Click(resName = "select_location_retry_button")
	void retry() {
		progressBar.setVisibility(View.VISIBLE);
		retryView.setVisibility(View.GONE);
		locationList.setVisibility(View.GONE);

		loadLocations();
	}

	private class EventEditionAdapter extends ArrayAdapter<EventEdition> {

		public EventEditionAdapter(Context context, List<EventEdition> objects) {
			// The layout resource 0 is never used, because getView inflates its own row layout.
			super(context, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewGroup toReturn;
			// Recycled rows are reused. The click listener is replaced on every bind, so a reused
			// row selects the edition it now shows.
			if (convertView != null) {
				toReturn = (ViewGroup) convertView;
			} else {
				toReturn = (ViewGroup) getLayoutInflater().inflate(R.layout.list_item_event_location, locationList, false);
			}

			final EventEdition edition = getItem(position);
			TextView eventLocation = (TextView) toReturn.findViewById(R.id.event_location_name);
			TextView eventDate = (TextView) toReturn.findViewById(R.id.event_location_date);

			eventLocation.setText(edition.getName());
			eventDate.setText(edition.getStartDateString() + " - " + edition.getEndDateString());

			toReturn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					eventSelected(edition);
				}
			});

			return toReturn;
		}
	}

	private void eventSelected(EventEdition selected) {
		// The edition is stored before the dashboard starts. If storing throws IOException, the
		// dashboard is not opened and the cache error dialog finishes this screen on OK.
		try {
			ReedService.setAppEventEdition(selected, this);
			startActivity(DashboardActivity.start(this));
			finish();
		} catch (IOException e) {
			displayCacheError(e);
		}
	}

	/**
	 * Targets the SelectLocationActivity_ subclass rather than this class.
	 */
	public static Intent start(Context context) {
		return new Intent(context, SelectLocationActivity_.class);
	}
}
