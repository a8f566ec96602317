/*
 * Displays a single push notification that is passed whole through the launch intent: start packs
 * it as an extra, and once the views are bound setupUi writes its title, relative time and
 * description into three text views.
 */
package au.com.ellaro.ui;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import au.com.ellaro.domain.PushNotification;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;

@EActivity(resName="activity_alert")
public class AlertActivity extends ReedActivity {

    private static final String EXTRA_ALERT = "EXTRA_ALERT";

    @Extra(EXTRA_ALERT)
    protected PushNotification alert;

    @ViewById(resName="alert_title")
    protected TextView title;

    @ViewById(resName="alert_message")
    protected TextView message;

    @ViewById(resName="alert_time")
    protected TextView time;

    @AfterViews
    protected void setupUi() {
        title.setText(alert.getTitle());
        // The notification computes the time text against this context rather than storing it;
        // setupUi requires the alert extra to be present.
        time.setText(alert.getRelativeTime(this));
        message.setText(alert.getDescription());
    }


    public static Intent start(Context context, PushNotification alert) {
        Intent i = new Intent(context, AlertActivity_.class);
        i.putExtra(EXTRA_ALERT, alert);
        return i;
    }
}
