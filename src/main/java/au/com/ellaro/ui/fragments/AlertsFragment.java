/*
 * Shows the push notifications sent for the app's event, newest first, and opens AlertActivity
 * when one is tapped. setupUi shows a progress bar and starts loadAlerts, which AndroidAnnotations
 * runs on a background thread; it fetches and sorts the notifications, then hands them to
 * showAlerts, which runs on the UI thread and installs a new adapter. A failed fetch is reported
 * as a network error and replaced by an empty list, so showAlerts still runs. Each start of the
 * fragment also records a screen view with the analytics tracker.
 */
package au.com.ellaro.ui.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.ellaro.R;
import au.com.ellaro.domain.PushNotification;
import au.com.ellaro.services.ReedService;
import au.com.ellaro.services.googleanalytics.ReedTracker;
import au.com.ellaro.ui.AlertActivity;
import au.com.ellaro.ui.ReedActivity;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@EFragment(resName = "fragment_alerts")
public class AlertsFragment extends SherlockFragment {
    @ViewById(resName = "alerts_list")
    protected ListView list;
    @ViewById(resName = "alerts_empty")
    protected TextView emptyText;
    @ViewById(resName = "alerts_progress")
    protected ProgressBar progress;

    @Override
    public void onStart() {
        super.onStart();
        // Sends a screen view named "ActivityAlert" on every start, including returns from another
        // screen.
        Tracker tracker = ReedTracker.getInstance(getActivity());
        tracker.set(Fields.SCREEN_NAME, "ActivityAlert");
        tracker.send(MapBuilder.createAppView().build());
    }

    @AfterViews
    protected void setupUi() {
        progress.setVisibility(View.VISIBLE);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are read from whatever adapter is installed; rows, and so taps, exist only
                // after showAlerts has set one.
                alertSelected((PushNotification) list.getAdapter().getItem(position));
            }
        });
        loadAlerts();
    }

    private void alertSelected(PushNotification alert) {
        startActivity(AlertActivity.start(getActivity(), alert));
    }

    @Background
    protected void loadAlerts() {
        try {
            List<PushNotification> list =
                    ReedService.getSentNotificationsForEventId(ReedService.getAppEventEditionId(getActivity()));
            // Sorts in place by time, descending: with times 100 and 200 as lhs and rhs,
            // Long.compare(200, 100) returns 1, so the 200 alert comes first.
            Collections.sort(list, new Comparator<PushNotification>() {
                @Override
                public int compare(PushNotification lhs, PushNotification rhs) {
                    // newest first
                    return Long.compare(rhs.getTimeInMs(), lhs.getTimeInMs());
                }
            });
            showAlerts(list);
        } catch (Exception e) {
            ((ReedActivity) getActivity()).displayNetworkError(e, false);
            // The empty list still goes through showAlerts so the progress bar is hidden and the
            // empty text can appear.
            showAlerts(new ArrayList<PushNotification>());
        }
    }

    @UiThread
    protected void showAlerts(List<PushNotification> notifications) {
        // Views are updated only while ReedActivity.isVisible() is true; otherwise nothing changes
        // and the progress bar stays shown.
        if (((ReedActivity) getActivity()).isVisible()) {
            // The empty view is attached only now, so the empty text does not show while the first
            // load is still running.
            list.setEmptyView(emptyText);
            PushNotificationAdapter adapter = new PushNotificationAdapter(getActivity(), notifications);
            list.setAdapter(adapter);
            progress.setVisibility(View.GONE);
        }
    }

    private class PushNotificationAdapter extends ArrayAdapter<PushNotification> {
        public PushNotificationAdapter(Context context, List<PushNotification> notifications) {
            super(context, 0, notifications);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            if (convertView != null) {
                // Offered rows are reused; a new one is inflated against the list so it gets
                // layout parameters without being attached.
                itemView = convertView;
            } else {
                itemView = getActivity().getLayoutInflater().inflate(R.layout.list_item_alert, list, false);
            }
            TextView title = (TextView) itemView.findViewById(R.id.item_alert_title);
            TextView time = (TextView) itemView.findViewById(R.id.item_alert_time);
            TextView text = (TextView) itemView.findViewById(R.id.item_alert_text);
            PushNotification notification = getItem(position);
            title.setText(notification.getTitle());
            text.setText(notification.getDescription());
            // The relative time is computed when the row is drawn, so it changes only when the row
            // is redrawn.
            time.setText(notification.getRelativeTime(getContext()));
            return itemView;
        }
    }
}
