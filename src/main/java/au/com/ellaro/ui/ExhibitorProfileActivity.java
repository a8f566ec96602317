/*
 * Shows one exhibitor that arrives as an intent extra. setupUi fills the name, first stand, logo,
 * description, contact fields, category rows, saved notes and map-link visibility, and logs an
 * analytics view event. Favourite state is read from ReedService when the options menu is created.
 * Either the menu item or an on-screen text toggles it, and both update the same icon and label.
 * Notes typed into the EditText are saved through ReedService in onPause, and contact and social
 * handlers open URIs via ReedService.launchActivityForUri.
 */
package au.com.ellaro.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.ellaro.R;
import au.com.ellaro.domain.Category;
import au.com.ellaro.domain.EventEdition;
import au.com.ellaro.domain.Exhibitor;
import au.com.ellaro.services.ReedService;
import au.com.ellaro.services.googleanalytics.ReedTracker;
import au.com.ellaro.ui.views.ProfileInfoView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.MapBuilder;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.picasso.Picasso;

@EActivity(resName = "activity_exhibitor_profile")
public class ExhibitorProfileActivity extends AbstractProfileActivity {

    private static final String EXTRA_EXHIBITOR = "EXHIBITOR";

    @Extra(EXTRA_EXHIBITOR)
    protected Exhibitor exhibitor;

    @ViewById(resName = "exhibitor_profile_name_text")
    protected TextView nameText;

    @ViewById(resName = "exhibitor_profile_stand")
    protected TextView standText;

    @ViewById(resName = "exhibitor_profile_info_section")
    protected ProfileInfoView infoSection;

    @ViewById(resName = "exhibitor_profile_email_text")
    protected TextView emailText;

    @ViewById(resName = "exhibitor_profile_phone_text")
    protected TextView phoneText;

    @ViewById(resName = "exhibitor_profile_twitter_text")
    protected TextView twitterText;

    @ViewById(resName = "exhibitor_profile_facebook_text")
    protected TextView facebookText;

    @ViewById(resName = "exhibitor_profile_linkedin_text")
    protected TextView linkedinText;

    @ViewById(resName = "exhibitor_profile_website_text")
    protected TextView websiteText;

    @ViewById(resName = "exhibitor_profile_logo")
    protected ImageView avatarImage;

    @ViewById(resName = "exhibitor_profile_notes")
    protected EditText notesText;

    @ViewById(resName = "exhibitor_profile_favourite")
    protected TextView favouriteText;

    @ViewById(resName = "exhibitor_profile_map")
    protected TextView viewOnMapText;

    @ViewById(resName = "exhibitor_profile_categories")
    protected ViewGroup categoriesList;

    /**
     * Assigned in onCreateOptionsMenu and reused by favourite() to swap the icon after a toggle.
     */
    private MenuItem favouriteMenu;

    @AfterViews
    void setupUi() {
        nameText.setText(exhibitor.getCompanyName());

        // Only the first stand is shown; with an empty array the stand text keeps its layout
        // default.
        if (exhibitor.getStands().length != 0) {
            standText.setText(exhibitor.getStands()[0]);
        }

        String url = exhibitor.getLogoUrl();
        // A null or empty logo URL hides the image view. Otherwise Picasso loads the image
        // asynchronously into it.
        if (url != null && !url.isEmpty()) {
            Picasso.with(this).load(url).into(avatarImage);
        } else {
            avatarImage.setVisibility(View.GONE);
        }

        // A null or zero-length description hides the whole info section.
        if (exhibitor.getDescription() == null
                || exhibitor.getDescription().length() == 0) {
            infoSection.setVisibility(View.GONE);
        } else {
            infoSection.setText(formatFieldString(exhibitor.getDescription()));
        }

        // Each contact field passes through the inherited formatFieldString before display.
        emailText.setText(formatFieldString(exhibitor.getEmail()));
        phoneText.setText(formatFieldString(exhibitor.getPhoneNumber()));
        twitterText.setText(formatFieldString(exhibitor.getTwitter()));
        facebookText.setText(formatFieldString(exhibitor.getFacebookLink()));
        linkedinText.setText(formatFieldString(exhibitor.getLinkedInLink()));
        websiteText.setText(formatFieldString(exhibitor.getWebsite()));
        
        // With no categories the container is hidden, and the loop below adds no rows.
        if (exhibitor.getCategories().isEmpty()) {
            categoriesList.setVisibility(View.GONE);
        }
        
        for (final Category category : exhibitor.getCategories()) {
            // Inflated with attachToRoot false so it gets layout params from categoriesList, while
            // addView below does the attaching.
            ViewGroup categoryRow = (ViewGroup) getLayoutInflater().inflate(R.layout.list_item_exhibitor_category, categoriesList, false);
            TextView categoryText = (TextView) categoryRow.findViewById(R.id.exhibitor_category_text);
            categoryText.setText(category.getName());
            
            // Captured because, inside the anonymous listener, this would refer to the listener
            // rather than the activity.
            final ExhibitorProfileActivity activity = this;
            categoryRow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Tapping a category opens the exhibitor list under EXTRA_CATEGORY.
                    // ExhibitorsActivity passes that name to setSingleCategory.
                    Intent i = new Intent(activity, ExhibitorsActivity_.class);
                    i.putExtra(ExhibitorsActivity.EXTRA_CATEGORY, category.getName());
                    startActivity(i);
                }
            });
            categoriesList.addView(categoryRow);
        }

        // Restores the notes that onPause saves, so edits survive leaving and reopening the
        // profile.
        notesText.setText(ReedService.getExhibitorNotes(exhibitor, this));

        // The map link is shown only when the app's event edition has a floor plan and stand for
        // this exhibitor. Any failure fetching the edition is logged and hides the link, with no
        // error dialog.
        try {
            EventEdition eventEdition = ReedService.getAppEventEdition(this);
            if (eventEdition.getExhibitorFloorPlanAndStand(exhibitor) == null) {
                viewOnMapText.setVisibility(View.GONE);
            } else {
                viewOnMapText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e("UI", "Error getting event edition", e);
            viewOnMapText.setVisibility(View.GONE);
        }


        // Analytics event: category ui_action, action Exhibitor viewed, label the company name,
        // value 1.
        ReedTracker.getInstance(this).send(MapBuilder
                .createEvent("ui_action",     // Event category (required)
                             "Exhibitor viewed",  // Event action (required)
                             exhibitor.getCompanyName(),   // Event label
                             1L)            // Event value
                .build());
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.menu_exhibitor_profile, menu);
        // Kept for favourite(), which changes this item's icon after toggling.
        favouriteMenu = menu.findItem(R.id.menu_exhibitor_profile_favourite);
        
        try {
            // Icon and on-screen label are set together so both match the stored state. A lookup
            // failure shows the network error and leaves both unchanged.
            if (ReedService.isFavourite(exhibitor, this)) {
                favouriteMenu.setIcon(R.drawable.actionbar_icon_favourite_active);
                favouriteText.setText(R.string.remove_exhibior_from_fav);
            } else {
                favouriteMenu.setIcon(R.drawable.actionbar_icon_favourite_inactive);
                favouriteText.setText(R.string.add_exhibior_to_fav);
            }    
        } catch (Exception e) {
            displayNetworkError(e);
        }
        
        return true;
    }
    
    @Override
    protected void onPause() {
        // Saving on every pause persists notes whenever the screen is left. Save failures are only
        // logged, so pausing does not throw.
        super.onPause();
        try {
            ReedService.saveExhibitorNotes(exhibitor, notesText.getText().toString(), this);   
        } catch (Exception e) {
            Log.e("UI", "Error saving notes", e);
        }
    }
    
    @Click(resName = "exhibitor_profile_gallery")
    void productGalleryClicked() {
        startActivity(GalleryActivity.start(this, exhibitor));
    }
    
    @Click(resName = "exhibitor_profile_map")
    void mapClicked() {
        startActivity(MapActivity.start(this, exhibitor));
    }
    
    /**
     * Bound to both the on-screen text and the menu item, so both paths share one toggle. The
     * current state is re-read each time and flipped, the icon and label are set to the new state,
     * and errors go to displayCacheError.
     */
    @Click(resName = "exhibitor_profile_favourite")
    @OptionsItem(resName = "menu_exhibitor_profile_favourite")
    void favourite() {
        try {
            if (ReedService.isFavourite(exhibitor, this)) {
                ReedService.removeFavourite(exhibitor, this);
                favouriteMenu.setIcon(R.drawable.actionbar_icon_favourite_inactive);
                favouriteText.setText(R.string.add_exhibior_to_fav);
            } else {
                ReedService.addFavourite(exhibitor, this);
                favouriteMenu.setIcon(R.drawable.actionbar_icon_favourite_active);
                favouriteText.setText(R.string.remove_exhibior_from_fav);
            }
        } catch (Exception e) {
            displayCacheError(e);
        }
    }
    
    @Click(resName = "exhibitor_profile_conversation")
    void viewConversation() {
        startActivity(ActivityListActivity.start(this, exhibitor));
    }
    
    @Click(resName = "exhibitor_profile_comment")
    @OptionsItem(resName = "menu_exhibitor_profile_comment")
    void comment() {
        startActivity(CommentActivity.start(this, exhibitor));
    }
    /**
     * Does nothing for a null or empty email; otherwise it opens a mailto: URI built from the
     * stored address.
     */
    @Override
    public void emailClicked(View v) {
        String email = exhibitor.getEmail();
        if (email != null && email.length() != 0) {
            ReedService.launchActivityForUri("mailto:" + email, this);
        }
    }

    /**
     * Same rule as email: a null or empty number is ignored, otherwise a tel: URI is opened.
     */
    @Override
    public void callClicked(View v) {
        String phone = exhibitor.getPhoneNumber();
        if (phone != null && phone.length() != 0) {
            ReedService.launchActivityForUri("tel:" + phone, this);
        }
    }

    /**
     * The stored twitter value is passed straight through as the URI, with no emptiness check
     * here.
     */
    @Override
    public void twitterClicked(View v) {
        ReedService.launchActivityForUri(exhibitor.getTwitter(), this);
    }

    @Override
    public void facebookClicked(View v) {
        ReedService.launchActivityForUri(exhibitor.getFacebookLink(), this);
    }

    @Override
    public void linkedInClicked(View v) {
        ReedService.launchActivityForUri(exhibitor.getLinkedInLink(), this);
    }

    /**
     * Logs an Exhibitor website analytics event first. It then opens the URI with an extra true
     * flag that the other link handlers here do not pass.
     */
    @Override
    public void websiteClicked(View v) {
        ReedTracker.getInstance(this).send(MapBuilder
                .createEvent("ui_action",     // Event category (required)
                             "Exhibitor website",  // Event action (required)
                             exhibitor.getCompanyName(),   // Event label
                             1L)            // Event value
                .build());

        ReedService.launchActivityForUri(exhibitor.getWebsite(), this, true);
    }

    public static Intent start(Context context, Exhibitor exhibitor) {
        Intent i = new Intent(context, ExhibitorProfileActivity_.class);
        i.putExtra(EXTRA_EXHIBITOR, exhibitor);
        return i;
    }

}
