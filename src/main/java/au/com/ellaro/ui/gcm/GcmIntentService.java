package au.com.ellaro.ui.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import au.com.ellaro.R;
import au.com.ellaro.services.googleanalytics.ReedTracker;
import au.com.ellaro.ui.LiveActivity;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a partial wake lock for this service while the service does its work.
 * When the service is finished, it calls {@code completeWakefulIntent()} to release the wake lock.
 */
public class GcmIntentService extends IntentService {
	
	private NotificationManager notificationManager;
	
	/**
	 * A fixed ID, so each new message replaces the previous notification instead of stacking.
	 */
	private static final int NOTIFICATION_ID = 1;
	
	/**
	 * Constructor for the GcmIntentService.
	 */
	public GcmIntentService() {
		
		super("GcmIntentService");
		
	}
	
	/**
	 * The GCM message is handled here - send the notification and track the event.
	 */
    @Override
	protected void onHandleIntent(Intent intent) {
		
        Bundle extras = intent.getExtras();
        // The receiver's wake lock id is no part of the message (the copy loses it, the intent keeps it)
        extras.remove("android.support.content.wakelockid");
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);
         
        // Checking the extras first also unparcels the Bundle; a message with no extras posts
        // nothing and tracks nothing, but the wake lock is still released below.
        if (!extras.isEmpty()) { // has effect of unparcelling Bundle
        	
            // Send-error and deleted-messages types fall through silently, so only real messages
            // raise a notification.
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            	
            	// The text is read from the "alert" key; if it is absent, msg is null and the
            	// notification shows no body text.
            	String message = extras.getString("alert");
                
                // Post notification of received message.
                sendNotification(message);
                
				// Sends one analytics event per notification shown, with an empty label and a
				// value of 1.
				ReedTracker.getInstance(this).send(MapBuilder
						.createEvent("ui_action",
								"Push notifications",
								"",
								1l).build());
				
            }
            
        }
		
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
		
	}

	/**
	 * Send notification.
	 * @param msg
	 */
    private void sendNotification(String msg) {
		
        notificationManager = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent alertsIntent = LiveActivity.startAlerts(this);
		alertsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Request code 0 with no flags reuses any matching existing PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, alertsIntent, 0);
        // The pattern starts at once, then vibrates 500 ms, pauses 250 ms and vibrates 500 ms
        // again.
        long[] vibratePattern = {
        		0,
        		500,
        		250,
        		500
        };

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.actionbar_master_icon)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg)
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVibrate(vibratePattern);

        mBuilder.setContentIntent(contentIntent);
        
        //Awaken phone to alert of notification.
        PowerManager pm = (PowerManager) getSystemService(android.content.Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = null;
        // The screen is only woken when it is off; both locks below time out after 10 seconds and
        // are never released explicitly.
        if(!pm.isScreenOn()){
            wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE|PowerManager.FULL_WAKE_LOCK, "MyLock");
            wakeLock.acquire(10000);
            // This reassigns wakeLock, so the full wake lock acquired above is left to its
            // timeout.
            wakeLock = ((android.os.PowerManager)getSystemService(android.content.Context.POWER_SERVICE))
                    .newWakeLock(android.os.PowerManager.PARTIAL_WAKE_LOCK, "ReedWakeLock");
            wakeLock.acquire(10000);
        }
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }
}
