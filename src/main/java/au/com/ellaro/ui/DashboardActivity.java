/*
 * Home screen of the app. It chooses its layout, sends the user to location selection when no
 * event edition is stored, and otherwise shows the event logo and the sponsor banner and registers
 * for push messages. Reads from ReedService run in @Background methods, which pass their results
 * to @UiThread methods that check isVisible before touching views. The sponsorUrl field is written
 * by the background load and read by the sponsor click handler.
 */
package au.com.ellaro.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.ellaro.R;
import au.com.ellaro.domain.EventEdition;
import au.com.ellaro.domain.EventEditionId;
import au.com.ellaro.domain.MyProfile;
import au.com.ellaro.services.ReedService;
import au.com.ellaro.services.googleanalytics.ReedTracker;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.widget.SearchView;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.picasso.Picasso;

@EActivity
public class DashboardActivity extends ReedActivity {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @ViewById(resName = "dashboard_sponsor_image")
    protected ImageView sponsorImage;

    @ViewById(resName = "dashboard_sponsor_section")
    protected View sponsorSection;

    /**
     * The link stays null until loadSponsorImage finds a high-resolution sponsor image, so clicks
     * before then do nothing.
     */
    private String sponsorUrl;

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set directly in onCreate, and setupUi runs once the views of the layout
        // chosen here are bound; the post-event layout also plays an animation on its thanks view.
        if (isPostEvent()) {
            setContentView(R.layout.activity_dashboard_post);
            View thanksText = findViewById(R.id.dashboard_thanks);
            thanksText.startAnimation(AnimationUtils.loadAnimation(this, R.anim.task_close_enter));
        } else {
            setContentView(R.layout.activity_dashboard_live);
        }
    }

    private boolean isPostEvent() {
        return false;
    }

    @AfterViews
    protected void setupUi() {

        // Without a stored event edition the dashboard closes itself and opens location selection;
        // finish only marks the activity for closing, so the startActivity after it still runs and
        // the dashboard is not left on the back stack.
        if (!ReedService.hasAppEventEditionId(this)) {
            finish();
            Intent i = SelectLocationActivity.start(this);
            startActivity(i);

        } else {

            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
            // The custom view is enabled here so displayEventImage can later show the event logo
            // in place of the title.
            actionBar.setDisplayShowCustomEnabled(true);
            if (!isPostEvent()) {
                loadSponsorImage();
            }

            // Registration only proceeds when Play services are available; otherwise
            // checkPlayServices has already shown a dialog or closed the screen.
            if (checkPlayServices()) {
                registerForGCM();
            }
        }
    }

    @Background
    protected void registerForGCM() {
        // This runs off the main thread, and any failure while reading the profile, reading the
        // event id or registering is only logged; the user's event-announcements setting is passed
        // along with the event id.
        try {
            MyProfile user = ReedService.getProfile(this);
            EventEditionId eventId = ReedService.getAppEventEditionId(this);
            ReedService.registerForGCM(this, eventId, user.isEventAnnouncements());
        } catch (Exception e) {
            Log.e("UI", "Error registering for GCM", e);
        }
    }

    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Returns true only on SUCCESS; a user-recoverable error shows the Play services
        // resolution dialog and keeps the screen open, while any other error finishes the
        // dashboard.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i("UI", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    @Background
    void loadSponsorImage() {
        try {
            EventEdition edition = ReedService.getAppEventEdition(this);
            // The sponsor link is stored only when a high-resolution image URL exists, so a
            // sponsor without one never becomes clickable; the logo needs a non-null, non-empty
            // URL, and any exception in either step goes to displayCacheError.
            if (edition.getSponsorHighResImageUrl() != null) {
                sponsorUrl = edition.getSponsorLink();
                String sponsorImageUrl = edition.getSponsorHighResImageUrl();
                displaySponsorImage(sponsorImageUrl);
            }
            
            if (edition.getLogoUrlAndroid() != null && !edition.getLogoUrlAndroid().isEmpty()) {
                displayEventImage(edition.getLogoUrlAndroid());
            }

        } catch (Exception e) {
            displayCacheError(e);
        }
    }

    @Click(resName = "dashboard_sponsor_image")
    void sponsorClicked() {
        // A null link means no sponsor was loaded; when no installed app can open the link, the
        // failure is only logged, after the click has already been tracked.
        if (sponsorUrl != null) {
            try {
                ReedTracker.getInstance(this).send(MapBuilder.
                        createEvent("ui_action", "Sponsor click", sponsorUrl, 1L).build());
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sponsorUrl)));
            } catch (ActivityNotFoundException e) {
                Log.e("UI", "Error loading sponsor URL", e);
            }
        }
    }

    @UiThread
    void displayEventImage(String eventImageUrl) {
        // Nothing is done if the screen is no longer visible when this runs; the logo view gets
        // bottom padding from the action bar line dimension and keeps the image's aspect ratio
        // while Picasso loads it.
        if (isVisible()) {
            ImageView eventLogo = new ImageView(getSupportActionBar().getThemedContext());
            eventLogo.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.action_bar_bottom_line));
            eventLogo.setAdjustViewBounds(true);
            getSupportActionBar().setCustomView(eventLogo);
            Picasso.with(this).load(eventImageUrl).into(eventLogo);
        }
    }

    @UiThread
    void displaySponsorImage(String sponsorImageUrl) {
        if (isVisible()) {
            // A non-empty URL reveals the sponsor section and loads the image; an empty one hides
            // the section, and the null checks allow a layout with no sponsor section.
            if (sponsorImageUrl != null && !sponsorImageUrl.isEmpty()) {
                if (sponsorSection != null) {
                    sponsorSection.setVisibility(View.VISIBLE);
                }
                Log.i("UI", sponsorImageUrl);
                Picasso.with(this).load(sponsorImageUrl).into(sponsorImage);
            } else {
                if (sponsorSection != null) {
                    sponsorSection.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getSupportMenuInflater();
        if (isPostEvent()) {
            inflater.inflate(R.menu.menu_dashboard_post, menu);
        } else {
            inflater.inflate(R.menu.menu_dashboard_live, menu);
        }

        // Setup search
        SearchView searchView = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        searchView.setQueryHint(getResources().getString(R.string.exhibitors_search_hint));
        // Submitting a query tracks it and opens the exhibitor list for that query; returning
        // false from both callbacks leaves the SearchView's own handling in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {
                ReedTracker.getInstance(DashboardActivity.this).send(MapBuilder.
                        createEvent("ui_action", "Search home", s, 1L).build());
                startActivity(ExhibitorsActivity.start(DashboardActivity.this, s));
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        // The hint colour is set on the inner text field, found by its ActionBarSherlock id.
        TextView searchText = (TextView) searchView.findViewById(R.id.abs__search_src_text);
        searchText.setHintTextColor(getResources().getColor(R.color.white_transparent));
        return true;
    }

    @Click(resName = "dashboard_live_button")
    void liveClicked() {
        startActivity(LiveActivity.start(this));
    }

    @Click(resName = "dashboard_program_button")
    void programClicked() {
        startActivity(ProgramActivity.start(this));
    }

    @Click(resName = "dashboard_profile_button")
    void profileClicked() {
        // The first tap opens the create-profile prompt, which marks itself as shown; later taps
        // open the profile directly.
        if (ReedService.hasCreateProfileBeenShown(this)) {
            startActivity(MyProfileActivity.start(this));
        } else {
            startActivity(CreateProfileActivity.start(this));
        }
    }

    @Click(resName = "dashboard_people_button")
    void peopleClicked() {
        startActivity(PeopleActivity.start(this));
    }

    @Click(resName = "dashboard_exhibitors_button")
    void exhibitorsClicked() {
        startActivity(ExhibitorsActivity.start(this));
    }

    @Click(resName = "dashboard_map_button")
    void mapClicked() {
        startActivity(FloorPlanListActivity.start(this));
    }

    /**
     * The same method serves the dashboard button and the settings menu item.
     */
    @Click(resName = "dashboard_settings_button")
    @OptionsItem(resName = "menu_settings")
    void settingsClicked() {
        startActivity(SettingsActivity.start(this));
    }

    @Click(resName = "dashboard_favourites_button")
    void favouritesClicked() {
        startActivity(FavouritesActivity.start(this));
    }


    @Click(resName = "dashboard_event_info_button")
    void eventInfoClicked() {
        startActivity(EventInfoActivity.start(this));
    }

    public static Intent start(Context context) {
        return new Intent(context, DashboardActivity_.class);
    }


}
