/*
 * Lazily builds one process-wide Google Analytics tracker for the configured tracking ID and tags
 * every hit with the event edition name as custom dimension 1. It returns null while either the ID
 * or the edition is not configured.
 */
package au.com.ellaro.services.googleanalytics;

import android.content.Context;
import android.util.Log;

import au.com.ellaro.services.ReedService;

import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class ReedTracker {

	private static Tracker tracker;

	public static boolean isTrackable(Context context) {
		return ReedService.hasGaUa(context) && ReedService.hasAppEventEditionId(context);
	}

	public static Tracker getInstance(Context context) {

		// Once created, the static tracker is returned for any context, so later changes to the ID
		// or edition name are not picked up.
		if (tracker != null) {
			// Already set us up!
			return tracker;

		} else if (ReedService.hasGaUa(context) && ReedService.hasAppEventEditionId(context)) {

			String gaUa = ReedService.getGaUa(context);
			tracker = GoogleAnalytics.getInstance(context).getTracker(gaUa);

			// Set the event edition name as custom dimension 1
			String eventName = ReedService.getAppEventEditionName(context);
			tracker.set(Fields.customDimension(1), eventName);

			Log.i("Service", "Created tracker with ID " + gaUa);

			return tracker;
		}
		// Callers must handle null here; isTrackable tests the same two conditions beforehand.
		return null;
	}
}
