/*
 * Shows the app's event edition summary. The content starts hidden behind a progress indicator. A
 * background load then fetches the edition, its info and its description through ReedService, and
 * a UI-thread step swaps the indicator for the content. Each info row opens DetailActivity with
 * one HTML field of the loaded info and a title resource. The row handlers read the info field
 * that the background load sets.
 */
package au.com.ellaro.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.ellaro.R;
import au.com.ellaro.domain.EventEdition;
import au.com.ellaro.domain.EventEditionDescription;
import au.com.ellaro.domain.EventEditionId;
import au.com.ellaro.domain.EventEditionInfo;
import au.com.ellaro.services.ReedService;

import com.google.analytics.tracking.android.Log;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_event_info")
public class EventInfoActivity extends ReedActivity {

    @ViewById(resName = "event_info_description")
    protected TextView descriptionText;

    @ViewById(resName = "event_info_items")
    protected LinearLayout eventInfoItems;

    @ViewById(resName = "event_info_progress")
    protected View progressBar;

    private EventEdition edition;
    private EventEditionInfo info;
    private EventEditionDescription description;

    @AfterViews
    protected void setupUI() {
        // Content stays hidden and progress shows until the load finishes; displayInfo reverses
        // these three visibilities.
        descriptionText.setVisibility(View.GONE);
        eventInfoItems.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        loadEventEditionInfo();
    }

    /**
     * Runs off the main thread. The three ReedService calls run in sequence because the info and
     * description lookups both need the edition returned first. An exception from any step skips
     * displayInfo and goes to displayNetworkError instead.
     */
    @Background
    protected void loadEventEditionInfo() {
        try {
            edition = ReedService.getAppEventEdition(this);
            info = ReedService.getEventEditionInfo(edition, this);
            // The description is looked up by an EventEditionId that wraps the numeric id of the
            // edition just fetched.
            description = ReedService.getEventEditionDescription(new EventEditionId(edition.getId()), this);
            Log.i("Event is " + getResources().getString(R.string.event_id) + " event edition ID is " + edition.getId() + " : " + edition.getName());
            displayInfo();
        } catch (Exception e) {
            displayNetworkError(e);
        }
    }

    /**
     * Runs on the UI thread, because the background load calls it. View updates are skipped when
     * the inherited isVisible returns false.
     */
    @UiThread
    protected void displayInfo() {
        if (isVisible()) {
            descriptionText.setVisibility(View.VISIBLE);
            eventInfoItems.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            descriptionText.setText(description.getDescription());
        }
    }

    @Click(resName = "event_info_about")
    public void aboutClicked(View v) {
        showDetailWithHtmlString(info.getAbout(), R.string.about);
    }

    @Click(resName = "event_info_highlights")
    public void highlightsClicked(View v) {
        showDetailWithHtmlString(info.getHighlights(), R.string.highlights);
    }

    @Click(resName = "event_info_location_and_venue")
    public void locationAndVenueClicked(View v) {
        showDetailWithHtmlString(info.getGettingThere(), R.string.location_and_venue);
    }

    @Click(resName = "event_info_transport_and_parking")
    public void transportAndParkingClicked(View v) {
        showDetailWithHtmlString(info.getTransportAndParking(), R.string.transport_and_parking);
    }

    @Click(resName = "event_info_accommodation")
    public void accommodationClicked(View v) {
        showDetailWithHtmlString(info.getAccommodation(), R.string.accommodation);
    }

    @Click(resName = "event_info_register")
    public void registerClicked(View v) {
        showDetailWithHtmlString(info.getRegister(), R.string.register);
    }

    /**
     * Every info row goes through here. DetailActivity.start builds the intent from the HTML body
     * and a string resource id used as the title.
     */
    private void showDetailWithHtmlString(String html, int title) {
        startActivity(DetailActivity.start(this, html, title));
    }

    /**
     * Targets EventInfoActivity_, the subclass that carries the view binding and threading, rather
     * than this class.
     */
    public static Intent start(Context context) {
        return new Intent(context, EventInfoActivity_.class);
    }

}
