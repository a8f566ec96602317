/*
 * A prompt screen whose single menu action sends the user on to MyProfileActivity and closes the
 * prompt.
 */
package au.com.ellaro.ui;

import android.content.Context;
import android.content.Intent;

import au.com.ellaro.services.ReedService;
import au.com.ellaro.services.googleanalytics.ReedTracker;

import com.google.analytics.tracking.android.MapBuilder;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;

@EActivity(resName = "activity_create_profile")
@OptionsMenu(resName = "menu_create_profile")
public class CreateProfileActivity  extends ReedActivity {

    @OptionsItem(resName = "menu_create_profile")
    void create() {
        // The prompt is marked as shown first, so DashboardActivity.profileClicked opens the
        // profile directly from then on; finish then drops this prompt from the back stack, so
        // Back skips it.
        ReedService.markCreateProfileShown(this);
        startActivity(MyProfileActivity.start(CreateProfileActivity.this));
        ReedTracker.getInstance(this).send(MapBuilder.createEvent("ui_action", "Create profile", "", 1L).build());
        finish();
    }

    public static Intent start(Context context) {
        return new Intent(context, CreateProfileActivity_.class);
    }
}
