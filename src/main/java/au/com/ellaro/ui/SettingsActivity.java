/*
 * Shows a sectioned settings list: the current event with a change button, two profile switches,
 * an event-reminder switch, and a content download button whose subtitle is the last download
 * time. setupUi builds SettingItem rows, and SettingsAdapter binds each row to a recycled view and
 * turns group names into section headers. A switch change updates the shared MyProfile and shows a
 * progress dialog. saveProfile then posts the profile off the main thread, and profileUpdated
 * closes the dialog on the main thread. The download button runs five fetch steps in
 * downloadAppContent, and finishDownloadAppContent records the time on success and rebuilds the
 * list.
 */
package au.com.ellaro.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import au.com.ellaro.R;
import au.com.ellaro.domain.EventEdition;
import au.com.ellaro.domain.EventEditionId;
import au.com.ellaro.domain.EventId;
import au.com.ellaro.domain.MyProfile;
import au.com.ellaro.services.ReedService;
import au.com.ellaro.services.googleanalytics.ReedTracker;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.google.analytics.tracking.android.MapBuilder;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import org.jraf.android.backport.switchwidget.Switch;

/**
 * The layout is set by the SettingsActivity_ subclass, which start() targets. That subclass also
 * moves the methods marked for the background or the UI thread onto those threads, because calls
 * from this class dispatch to its overrides.
 */
@EActivity(resName = "activity_settings")
public class SettingsActivity extends ReedActivity {
    /**
     * Shared by the three switch handlers and profileUpdated. Each switch change replaces it with
     * a new dialog, and profileUpdated dismisses it and clears it to null.
     */
    private ProgressDialog progressDialog;
    /**
     * Bound by SettingsActivity_ before setupUi runs, because setupUi sets its adapter.
     */
    @ViewById(resName = "settings_list")
    StickyListHeadersListView settingsList;
    /**
     * Rebuilt from scratch on each setupUi call, and handed to the adapter, which reads rows from
     * it.
     */
    private ArrayList<SettingItem> items;
    /**
     * Loaded in setupUi. While it is null, all three switches start off.
     */
    private MyProfile profile;

    /**
     * Base row: a group name for the section header, a title, and a subtitle that is hidden when
     * null.
     */
    static class SettingItem {
        public String groupName;
        public String displayName;
        public String displaySubtitle;

        public SettingItem(String groupName, String displayName, String displaySubtitle) {
            this.groupName = groupName;
            this.displayName = displayName;
            this.displaySubtitle = displaySubtitle;
        }

        /**
         * Views are recycled, so visibility is set in both branches. Otherwise a subtitle hidden
         * for one row would stay hidden when its view is reused for a row that has one.
         */
        public void configureListView(View v) {
            TextView titleText = (TextView) v.findViewById(R.id.settings_list_item_settings_title);
            titleText.setText(displayName);
             TextView subTitle = (TextView)v.findViewById(R.id.settings_list_item_settings_subtitle);
            if (displaySubtitle == null) {
                subTitle.setVisibility(View.GONE);
            }
            else {
                subTitle.setVisibility(View.VISIBLE);
                subTitle.setText(displaySubtitle);
            }
        }
    }

    /**
     * Row whose switch shows a profile flag. The subtitle is always null, so the base binding
     * hides it.
     */
    static class SwitchSettingItem extends SettingItem {
        /**
         * Set by setupUi after construction. configureListView attaches it only after the checked
         * state is restored.
         */
        OnCheckedChangeListener onCheckedChangeListener;
        private Boolean initialValue;

        public SwitchSettingItem(String groupName, String displayName, Boolean initialValue) {
            super(groupName, displayName, null);
            this.initialValue = initialValue;
        }

        @Override
        public void configureListView(View v) {
            super.configureListView(v);

            Button btn = (Button) v.findViewById(R.id.settings_list_item_button);
            Switch sw = (Switch) v.findViewById(R.id.settings_list_item_switch);
            // The value is unboxed here, so a null initialValue throws. setupUi always passes a
            // plain boolean.
            // A recycled view's old listener is dropped first, so restoring the state does not
            // fire another row's profile save.
            sw.setOnCheckedChangeListener(null);
            sw.setChecked(initialValue);
            // Both widgets live in the same row layout, so each subclass shows its own widget and
            // hides the other one.
            btn.setVisibility(View.GONE);
            sw.setVisibility(View.VISIBLE);
            // The listener is attached after setChecked so restoring the initial state does not
            // fire a profile save.
            sw.setOnCheckedChangeListener(onCheckedChangeListener);
        }
    }

    /**
     * Row with a labelled button; setupUi uses it for changing the event and for downloading
     * content.
     */
    static class ButtonSettingItem extends SettingItem {
        /**
         * Both fields are set after construction. A null listener leaves the button with no click
         * action.
         */
        public String buttonTitle;
        public OnClickListener onClickListener;

        public ButtonSettingItem(String groupName, String displayName, String displaySubtitle) {
            super(groupName, displayName, displaySubtitle);
        }

        /**
         * Overrides the base binding in the same way as SwitchSettingItem, but shows the button
         * and hides the switch.
         */
        public void configureListView(View v) {
            super.configureListView(v);

            Button btn = (Button) v.findViewById(R.id.settings_list_item_button);
            Switch sw = (Switch) v.findViewById(R.id.settings_list_item_switch);
            btn.setVisibility(View.VISIBLE);
            sw.setVisibility(View.GONE);
            btn.setOnClickListener(onClickListener);
            btn.setText(buttonTitle);
        }
    }

    /**
     * Feeds StickyListHeadersListView: row views come from each item's configureListView, and
     * section headers come from its group name.
     */
    private class SettingsAdapter extends ArrayAdapter<SettingItem> implements StickyListHeadersAdapter {


        public SettingsAdapter(Context context, ArrayList<SettingItem> settings) {
            // The resource id 0 is never inflated, because getView inflates list_item_settings
            // itself.
            super(context, 0, settings);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View toReturn;
            // A recycled row is reused as is, since configureListView resets every widget that
            // differs between row types.
            if (convertView != null) {
                toReturn = convertView;
            } else {
                toReturn = LayoutInflater.from(getContext()).inflate(R.layout.list_item_settings, parent, false);
            }

            SettingItem item = getItem(position);
            item.configureListView(toReturn);

            return toReturn;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            TextView toReturn;
            if (convertView != null) {
                toReturn = (TextView) convertView;
            } else {
                // The cast requires the header layout's root view to be a TextView.
                toReturn = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.list_item_header, parent, false);
            }
            SettingItem item = getItem(position);
            toReturn.setText(item.groupName.toUpperCase(Locale.getDefault()));
            return toReturn;
        }

        @Override
        public long getHeaderId(int position) {
            SettingItem item = getItem(position);
            return item.groupName.hashCode();
        }
    }

    /**
     * Adds the five rows in display order. It runs once after the layout is set, and again after
     * each download so the content row shows the new time. If loading the event or profile fails,
     * displayCacheError reports it and the remaining rows are still added.
     */
    @AfterViews
    void setupUi() {
        items = new ArrayList<SettingItem>();
        Resources res = getResources();

        // A failure in getAppEventEdition skips the event row and also skips loading the profile.
        try {
            EventEdition eventEdition = ReedService.getAppEventEdition(this);
            ButtonSettingItem item = new ButtonSettingItem(res.getString(R.string.current_event).toUpperCase(Locale.getDefault()), eventEdition.getName(), null);
            item.buttonTitle = res.getString(R.string.change_event);
            item.onClickListener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showEventChangeActivity();
                }
            };

            items.add(item);

            // Profile settings
            profile = ReedService.getProfile(this);
        } catch (Exception e) {
            displayCacheError(e);
        }
        String profileGroupName = res.getString(R.string.profile).toUpperCase(Locale.getDefault());
        // The initial value comes from the loaded profile, or false when there is none.
        SwitchSettingItem profileVisible = new SwitchSettingItem(profileGroupName, res.getString(R.string.profile_visibility), profile == null ? false : profile.isProfileVisibilty());
        profileVisible.onCheckedChangeListener = new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setProfileVisibility(b);
            }
        };
        items.add(profileVisible);

        SwitchSettingItem shareContactDetails = new SwitchSettingItem(profileGroupName, res.getString(R.string.share_contact_details), profile == null ? false : profile.isShareContactDetails());
        shareContactDetails.onCheckedChangeListener = new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setShouldShareContactDetails(b);
            }
        };
        items.add(shareContactDetails);

        SwitchSettingItem eventReminders = new SwitchSettingItem(res.getString(R.string.notifications).toUpperCase(Locale.getDefault()), res.getString(R.string.event_reminders), profile == null ? false : profile.isEventReminders());
        eventReminders.onCheckedChangeListener = new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setEventRemindersOn(b);
            }
        };
        items.add(eventReminders);

        // Becomes the content row's subtitle; a null value hides the subtitle.
        String lastDownloadedTime = ReedService.getLastDownloadTime(this);
        ButtonSettingItem update = new ButtonSettingItem(res.getString(R.string.content).toUpperCase(Locale.getDefault()), res.getString(R.string.download_app_content), lastDownloadedTime);
        update.buttonTitle = res.getString(R.string.download);
        update.onClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                startDownloadAppContent();
            }
        };
        items.add(update);

        // A new adapter is made on each call, so a rebuild after a download replaces the whole
        // list.
        SettingsAdapter adapter = new SettingsAdapter(this, items);
        settingsList.setAdapter(adapter);
        // Headers scroll away with their rows instead of pinning to the top.
        settingsList.setAreHeadersSticky(false);
    }

    private void showEventChangeActivity() {
        startActivity(SelectLocationActivity.start(this));
    }

    /**
     * Updates the in-memory profile before saving, so saveProfile posts the new value. The dialog
     * is indeterminate and has an empty title.
     */
    private void setProfileVisibility(Boolean profileVisibility) {
        try {
            profile.setProfileVisibilty(profileVisibility);
            progressDialog = ProgressDialog.show(this, "", "Updating profile", true);
            progressDialog.show();
            // Returns at once, because the post runs on a background thread; profileUpdated later
            // closes the dialog.
            saveProfile();
        } catch (Exception e) {
            Log.e("UI", "Error saving profile", e);
        }
    }

    /**
     * Same flow as setProfileVisibility, for the contact-sharing flag.
     */
    private void setShouldShareContactDetails(Boolean shouldShareContactDetails) {
        try {
            profile.setShareContactDetails(shouldShareContactDetails);
            progressDialog = ProgressDialog.show(this, "", "Updating profile", true);
            progressDialog.show();
            saveProfile();
        } catch(Exception e) {
            Log.e("UI", "Error saving profile", e);
        }
    }

    /**
     * Each post sends a new random version id. posted becomes true only after postProfile returns.
     * A thrown error shows a network error, and the dialog still closes, with no toast.
     */
    @Background
    void saveProfile()  {
        boolean posted = false;
        try {
            profile.setVersionId(UUID.randomUUID().toString());
            ReedService.postProfile(profile, null, this);
            posted = true;
        }
        catch (Exception e) {
            displayNetworkError(e);
        }
        // Reached on success and on failure, so the dialog is dismissed either way.
        profileUpdated(posted);
    }

    /**
     * Closes the dialog after every post; only a post that went through says so.
     */
    @UiThread
    void profileUpdated(boolean posted) {
        progressDialog.dismiss();
        progressDialog = null;
        if (posted) {
            Toast.makeText(this, R.string.profile_updated, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Same flow as setProfileVisibility, for the event reminder flag.
     */
    private void setEventRemindersOn(Boolean eventRemindersOn) {
        try {
            profile.setEventReminders(eventRemindersOn);
            progressDialog = ProgressDialog.show(this, "", "Updating profile", true);
            progressDialog.show();
            saveProfile();
        } catch(Exception e) {
            Log.e("UI", "Error saving profile", e);
        }
    }

    /**
     * The dialog max of 6 matches the six progress steps in downloadAppContent. It is not
     * cancelable, so it stays until finishDownloadAppContent dismisses it.
     */
    private void startDownloadAppContent() {
        // A local dialog, separate from the profile dialog field. It is passed to
        // downloadAppContent and then to finishDownloadAppContent, which dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Downloading app data");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(6);
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Returns at once, because the download runs on a background thread.
        downloadAppContent(progressDialog);
    }

    /**
     * Runs the fetch steps in order, each in its own try, so a failing step is logged and the next
     * step still runs. Progress moves from 1 to 6 around the five steps. For example, if the
     * exhibitors and people steps both fail, error ends up holding the people exception.
     */
    @Background
    void downloadAppContent(ProgressDialog progressDialog) {
        // Records an analytics event for the download, with an empty label and a value of 1.
        ReedTracker.getInstance(this).send(MapBuilder.createEvent(
                "ui_action",              // Event category (required)
                "Data download", // Event action (required)
                "",        // Event label
                1L).build());
        // The cache is cleared before any fetch.
        ReedService.clearCacheForDownload(this);
        // The last step that failed, if any; a download with a failed step is not recorded.
        Exception error = null;
        progressDialog.setProgress(1);
        // Read once and shared by the steps below; step five reads the event edition again.
        EventId eventId = ReedService.getAppEventId(this);
        EventEditionId eventEditionId = ReedService.getAppEventEditionId(this);
        try {
            ReedService.getEventEditionsForEventId(eventId, this);
        }
        catch (Exception e) {
            Log.e("UI", "Error downloading app content", e);
            error = e;
        }
        progressDialog.setProgress(2);
        try {
            ReedService.getExhibitors(eventEditionId, this);
        }
        catch (Exception e) {
            Log.e("UI", "Error downloading app content", e);
            error = e;
        }
        progressDialog.setProgress(3);
        try {
            ReedService.getSessionsForEventEdition(eventEditionId, this);
        }
        catch (Exception e) {
            Log.e("UI", "Error downloading app content", e);
            error = e;
        }
        progressDialog.setProgress(4);
        try {
            ReedService.getAllPeopleForEventEdition(eventEditionId, this);
        }
        catch (Exception e) {
            Log.e("UI", "Error downloading app content", e);
            error = e;
        }
        progressDialog.setProgress(5);
        try {
            // If the info fetch throws, the description fetch in the same try is skipped.
            EventEdition eventEdition = ReedService.getAppEventEdition(this);
            ReedService.getEventEditionInfo(eventEdition, this);
            ReedService.getEventEditionDescription(eventEditionId, this);
        }
        catch (Exception e) {
            Log.e("UI", "Error downloading app content", e);
            error = e;
        }
        progressDialog.setProgress(6);
        // Passes on only the last failure, or null when every step succeeded.
        finishDownloadAppContent(progressDialog, error);
    }

    /**
     * Runs on the main thread. On success it records the download time before setupUi, so the
     * rebuilt content row shows the new time. On failure it shows the network error with finish
     * set to false, and still rebuilds the list.
     */
    @UiThread
    void finishDownloadAppContent(ProgressDialog progressDialog, Exception error) {
        //Avoid doing any changes to the UI if the view is not visible.
        if (this.isVisible()) {
            progressDialog.dismiss();
            if (error == null) {
                ReedService.markLastDownloadTime(this);
            } else {
                displayNetworkError(error, false);
            }
            setupUi();
        }
    }

    /**
     * Targets SettingsActivity_, which sets the layout and moves the annotated methods onto their
     * threads.
     */
    public static Intent start(Context context) {
        return new Intent(context, SettingsActivity_.class);
    }
}
