/*
 * Shows one person's profile: avatar, speaker category, name, job, description, shared contact
 * details, and rows leading to their sessions and comments. setupUi runs once the person extra and
 * all views are bound. For speakers it starts loadSessions on a background thread, which passes a
 * count to showSessions for display on the UI thread. The action bar's favourite item is created
 * in onCreateOptionsMenu and toggled by favourite(), which both query ReedService. The contact and
 * link handlers turn the person's stored values into URIs for ReedService to launch.
 */
package au.com.ellaro.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.ellaro.R;
import au.com.ellaro.domain.EventEditionId;
import au.com.ellaro.domain.Person;
import au.com.ellaro.domain.SessionList;
import au.com.ellaro.services.ReedService;
import au.com.ellaro.services.googleanalytics.ReedTracker;
import au.com.ellaro.ui.views.HeaderLinearLayout;
import au.com.ellaro.ui.views.ProfileInfoView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.picasso.Picasso;

import java.util.Locale;

/**
 * Launch through start() so the PERSON extra is present; the annotated fields below are filled
 * from that extra and the layout before setupUi runs.
 */
@EActivity(resName = "activity_person_profile")
public class PersonProfileActivity extends AbstractProfileActivity {
    /**
     * Must match the literal "PERSON" key that PersonProfileActivity_ reads and that its
     * IntentBuilder_ writes.
     */
    private static final String EXTRA_PERSON = "PERSON";

    /**
     * Read by setupUi and by every menu and click handler below.
     */
    @Extra(EXTRA_PERSON) protected Person person;

    @ViewById(resName = "person_profile_sessions_section") protected HeaderLinearLayout sessionsSection;
    @ViewById(resName = "person_profile_sessions_text") protected TextView sessionsText;
    @ViewById(resName = "person_profile_activity_section") protected HeaderLinearLayout activitySection;
    @ViewById(resName = "person_profile_activity_text") protected TextView activityText;
    @ViewById(resName = "person_profile_connect_section") protected HeaderLinearLayout connectSection;
    @ViewById(resName = "person_profile_info_section") protected ProfileInfoView infoSection;

    @ViewById(resName = "person_profile_name_text") protected TextView nameText;
    @ViewById(resName = "person_profile_job_and_company_text") protected TextView jobTitleAndCompanyText;

    @ViewById(resName = "person_profile_category_text") protected TextView categoryText;
    @ViewById(resName = "person_profile_avatar") protected ImageView avatarImage;

    @ViewById(resName = "person_profile_email_text") protected TextView emailText;
    @ViewById(resName = "person_profile_phone_text") protected TextView phoneText;

    @ViewById(resName = "person_profile_twitter_text") protected TextView twitterText;
    @ViewById(resName = "person_profile_facebook_text") protected TextView facebookText;
    @ViewById(resName = "person_profile_linkedin_text") protected TextView linkedinText;

    @ViewById(resName = "person_profile_website_text") protected TextView websiteText;

    /**
     * Set in onCreateOptionsMenu and reused by favourite() to swap the icon after the state
     * changes.
     */
    private MenuItem favouriteMenu;

    @AfterViews
    protected void setupUi() {

        String imageUrl = person.getProfileImageUrl();
        // The placeholder goes in first so it shows while Picasso loads, and stays when the URL is
        // null or empty.
        avatarImage.setImageResource(R.drawable.dashboard_icon_people);
        if (imageUrl != null && imageUrl.length() != 0) {
            Picasso.with(this).load(imageUrl).into(avatarImage);
        }

        if (person.getFirstSpeakerCategory() != null) {
            // Uppercased with the device's default locale.
            categoryText.setText(person.getFirstSpeakerCategory().toUpperCase(Locale.getDefault()));
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so the rest of the header does
            // not shift.
            categoryText.setVisibility(View.INVISIBLE);
        }
        nameText.setText(person.getName());
        jobTitleAndCompanyText.setText(person.getJobTitleAndCompany());
        // A null or empty description hides the whole info section instead of showing an empty
        // block.
        if (person.getDescription() == null || person.getDescription().length() == 0) {
            infoSection.setVisibility(View.GONE);
        } else {
            String currentInfo = person.getDescription();
            infoSection.setText(formatFieldString(currentInfo));
        }

        // Contact fields are filled only when the person shares them; otherwise the whole connect
        // section is hidden and its text views stay unset.
        if (person.isShareContactDetails()) {
            emailText.setText(formatFieldString(person.getEmail()));
            phoneText.setText(formatFieldString(person.getPhone()));
            twitterText.setText(formatFieldString(person.getTwitterHandle()));
            facebookText.setText(formatFieldString(person.getFacebookUrl()));
            linkedinText.setText(formatFieldString(person.getLinkedInUrl()));
            websiteText.setText(formatFieldString(person.getWebsiteUrl()));
        } else {
            connectSection.setVisibility(View.GONE);
        }

        // Both labels fall back to generic wording when this is empty.
        String firstNameOrThis = person.getFirstName();

        // Speakers get a placeholder at once; loadSessions replaces it through showSessions when
        // the count arrives, or with a count of 0 if loading fails.
        if(person.getIsSpeaker()) {
            sessionsText.setText("Loading sessions ...");
            loadSessions();
        } else {
            sessionsSection.setVisibility(View.GONE);
        }

        if (person.getHasActivity()) {
            if(firstNameOrThis.length() == 0) {
                activityText.setText("View comments");
            } else {
                // For a first name of "Ann" this reads "View Ann's comments".
                activityText.setText("View " + firstNameOrThis + "'s comments");
            }
        } else {
            activitySection.setVisibility(View.GONE);
        }

        Tracker tracker = ReedTracker.getInstance(this);
        // Analytics event with category "ui_action", action "Profile viewed", the person's name as
        // label and value 1.
        tracker.send(MapBuilder.createEvent("ui_action", "Profile viewed", person.getName(), 1L).build());
    }

    /**
     * Runs off the UI thread: it reads the app's event edition, fetches that edition's sessions
     * and counts those hosted by this person. Any exception is logged and reported as 0, so the
     * loading text is always replaced.
     */
    @Background
    protected void loadSessions() {
        try {
            EventEditionId appEdition = ReedService.getAppEventEditionId(this);
            SessionList sessions = ReedService.getSessionsForEventEdition(appEdition, this);
            showSessions(sessions.countSessionsForHost(person));
        } catch (Exception e) {
            Log.e("UI", "Error counting persions sessoins", e);
            showSessions(0);
        }
    }

    /**
     * Builds the label from the count: 3 sessions for "Ann" gives "View Ann's sessions (3)", and
     * an empty first name gives "View sessions (3)".
     */
    @UiThread
    protected void showSessions(int count) {
        // When isVisible() returns false the label is left unchanged.
        if (isVisible()) {
            String countString = "(" + count + ")";
            String firstNameOrThis = person.getFirstName();
            if (firstNameOrThis.length() == 0)
                sessionsText.setText("View sessions " + countString);
            else
                sessionsText.setText("View " + person.getFirstName() + "'s sessions " + countString);
        }
    }

    /**
     * Inflates the menu, keeps the favourite item for favourite(), and picks its icon from the
     * current favourite state. If that lookup throws, the error is shown and the menu is still
     * displayed with the icon from the menu resource.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.menu_person_profile, menu);

        favouriteMenu = menu.findItem(R.id.menu_person_profile_favourite);

        try {
            if (ReedService.isFavourite(person, this)) {
                favouriteMenu.setIcon(R.drawable.actionbar_icon_favourite_active);
            } else {
                favouriteMenu.setIcon(R.drawable.actionbar_icon_favourite_inactive);
            }
        } catch (Exception e) {
            displayCacheError(e);
        }
        return true;
    }

    /**
     * Reads the current state, then removes or adds the favourite and sets the icon to match the
     * new state. If any call throws, the icon is left as it was.
     */
    @OptionsItem(resName = "menu_person_profile_favourite")
    protected void favourite() {
        try {
            if (ReedService.isFavourite(person, this)) {
                ReedService.removeFavourite(person, this);
                favouriteMenu.setIcon(R.drawable.actionbar_icon_favourite_inactive);
            } else {
                ReedService.addFavourite(person, this);
                favouriteMenu.setIcon(R.drawable.actionbar_icon_favourite_active);
            }
        } catch (Exception e) {
            displayCacheError(e);
        }
    }

    @Override
    public void emailClicked(View v) {
        String email = person.getEmail();
        if (email != null && email.length() != 0) {
            // The stored address gets a mailto: prefix; empty or null values do nothing.
            ReedService.launchActivityForUri("mailto:" + email, this);
        }
    }

    @Override
    public void callClicked(View v) {
        String phone = person.getPhone();
        if (phone != null && phone.length() != 0) {
            // The stored number gets a tel: prefix; empty or null values do nothing.
            ReedService.launchActivityForUri("tel:" + phone, this);
        }
    }

    @Override
    public void twitterClicked(View v) {
        // The stored handle is passed as the URI unchanged.
        ReedService.launchActivityForUri(person.getTwitterHandle(), this);
    }

    @Override
    public void facebookClicked(View v) {
        ReedService.launchActivityForUri(person.getFacebookUrl(), this);
    }

    @Override
    public void linkedInClicked(View v) {
        ReedService.launchActivityForUri(person.getLinkedInUrl(), this);
    }

    @Click(resName = "person_profile_sessions")
    public void sessionsClicked() {
        startActivity(ProgramActivity.start(person, this));
    }

    /**
     * Called from the comments row of the layout; opens the activity this person has posted.
     */
    public void activityClicked(View v) {
        // Passes the person's app user id rather than the Person itself.
        startActivity(ActivityListActivity.start(this, person.getAppUserId()));
    }

    @Override
    public void websiteClicked(View v) {
        // The website tap is tracked before the launch is attempted.
        Tracker tracker = ReedTracker.getInstance(this);
        tracker.send(MapBuilder.createEvent("ui_action", "Profile website", person.getName(), 1L).build());
		// This overload returns whether the launch succeeded, which decides the retry below.
		boolean didLaunch = ReedService.launchActivityForUri(person.getWebsiteUrl(), this, true);
        if (!didLaunch) {
            // retry with a scheme in case the stored URL has none
            ReedService.launchActivityForUri("http://" + person.getWebsiteUrl(), this, true);
        }
    }

    /**
     * Builds the launch intent for PersonProfileActivity_, so view binding and extra injection
     * happen, with the person stored under the shared key.
     */
    public static Intent start(Context context, Person forPerson) {
        Intent i = new Intent(context, PersonProfileActivity_.class);
        i.putExtra(EXTRA_PERSON, forPerson);
        return i;
    }
}
