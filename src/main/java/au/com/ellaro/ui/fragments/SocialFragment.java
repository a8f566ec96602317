/*
 * Social screen for the current event edition. Once the views are bound, it loads the event
 * edition and shows its Twitter hashtag. On start it records a screen view with the screen name
 * ActivitySocial. Each of the five buttons opens one of the edition's social links through
 * ReedService.launchActivityForUri.
 */
package au.com.ellaro.ui.fragments;

import android.widget.TextView;

import au.com.ellaro.domain.EventEdition;
import au.com.ellaro.services.ReedService;
import au.com.ellaro.services.googleanalytics.ReedTracker;
import au.com.ellaro.ui.ReedActivity;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

@EFragment(resName="fragment_social")
public class SocialFragment extends SherlockFragment {

    @ViewById(resName="social_hashtag")
    protected TextView hashTagText;
    
    
    /**
     * Set in setupUi and read by every click handler below.
     */
    private EventEdition eventEdition;
    
    @AfterViews
    protected void setupUi(){
        try {
            // If loading throws, the error goes to the host's displayCacheError and eventEdition
            // is left unassigned; the cast assumes the host activity is a ReedActivity.
            eventEdition = ReedService.getAppEventEdition(getActivity());
            hashTagText.setText(eventEdition.getTwitterHashTag());
        } catch (Exception e) {
            ((ReedActivity) getActivity()).displayCacheError(e);
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Tracker tracker = ReedTracker.getInstance(getActivity());
        // The screen name is set on the tracker before the hit is built, so the app-view hit sent
        // next carries it.
        tracker.set(Fields.SCREEN_NAME, "ActivitySocial");
        tracker.send(MapBuilder.createAppView().build());
    }
    
    @Click(resName="social_twitter_button")
    public void twitterClicked(){
        // Passes the edition's Twitter link together with the host activity to
        // launchActivityForUri; the four handlers below follow the same pattern with their own
        // links.
        ReedService.launchActivityForUri(eventEdition.getTwitterLink(), getActivity());
    }
    
    @Click(resName="social_youtube_button")
    public void youtubeClicked(){
        ReedService.launchActivityForUri(eventEdition.getYouTubeLink(), getActivity());
    }
    
    @Click(resName="social_facebook_button")
    public void facebookClicked(){
        ReedService.launchActivityForUri(eventEdition.getFacebookLink(), getActivity());
    }
    
    @Click(resName="social_google_plus_button")
    public void gPlusClicked(){
        ReedService.launchActivityForUri(eventEdition.getGooglePlusLink(), getActivity());
    }
    
    @Click(resName="social_pinterest_button")
    public void pinterestClicked(){
        ReedService.launchActivityForUri(eventEdition.getPinterestLink(), getActivity());
    }
}
