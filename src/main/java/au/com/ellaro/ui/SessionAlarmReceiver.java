/*
 * Posts a notification shortly before a program session starts. scheduleSessionAlarm sets a
 * wake-up alarm 15 minutes before the session's start, and the alarm broadcasts back to this
 * receiver with the session as an extra. onReceive checks the profile's reminder setting again,
 * then builds a notification that opens the session screen. The alarm's pending intent and the
 * notification both use the session id, so each session has at most one pending alarm and one
 * visible notification.
 */
package au.com.ellaro.ui;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import au.com.ellaro.R;
import au.com.ellaro.domain.ProgramSession;
import au.com.ellaro.services.ReedService;

import java.util.Calendar;

public class SessionAlarmReceiver extends BroadcastReceiver {

	@Override
    public void onReceive(Context context, Intent intent) {
		// If notifications are not ON in profile, then let's not.
		try {
			// Checked at delivery time, so turning reminders off after scheduling still suppresses
			// the notification; a failure to read the profile also suppresses it.
			if (!ReedService.getProfile(context).isEventReminders()) {
				return;
			}
		} catch (Exception e) {
			Log.e("UI", "Error loading profile!", e);
			return;
		}
		
		// A null session extra is logged and no notification is posted.
		ProgramSession session = (ProgramSession) intent.getExtras().get(EXTRA_SESSION);
		
		if (session == null) {
			Log.e("UI", "Could not get session extra from intent!");
		}
		else {
			NotificationCompat.Builder mBuilder =
					new NotificationCompat.Builder(context)
			        .setSmallIcon(R.drawable.actionbar_master_icon)
			        .setContentTitle("Session starting in 15 min")
			        .setContentText(session.getName() + " at " + session.getLocation())
			        .setAutoCancel(true)
			        .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
			// Tapping the notification opens SessionActivity for this session, and auto-cancel
			// removes the notification after the tap.
			Intent resultIntent = SessionActivity.start(context, session);
			// One pending intent per session, so each notification opens its own session
			PendingIntent resultPendingIntent =
					PendingIntent.getActivity(context,
			    session.getId(), resultIntent,
			    PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(resultPendingIntent);
			NotificationManager mNotificationManager =
		    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// The session id allows the notification to be updated later on.
			mNotificationManager.notify(session.getId(), mBuilder.build());
		}
    }
	
	/**
	 * Key used only within this class, to write the extra when scheduling and to read it back on
	 * delivery.
	 */
	private static final String EXTRA_SESSION = "EXTRA_SESSION";

	public static void scheduleSessionAlarm(Context context, ProgramSession session) {
	    AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    Intent intent = new Intent(context, SessionAlarmReceiver.class);
	    intent.putExtra(EXTRA_SESSION, session);
	    // One pending intent per session, so reminders don't replace each other
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, session.getId(), intent,
	            PendingIntent.FLAG_UPDATE_CURRENT);
	    // Example: a 10:00 start gives an alarm at 9:45 wall-clock time, and RTC_WAKEUP wakes the
	    // device for it; a start less than 15 minutes away gives a time already past, which
	    // AlarmManager fires right away.
	    Calendar time = Calendar.getInstance();
	    time.setTime(session.getStartDate());
	    time.add(Calendar.MINUTE, -15);
	    
	    alarmMgr.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pendingIntent);
	}
}
