/*
 * Detail screen for one ActivityItem passed in through the intent. It shows the poster's avatar,
 * name, time and message, and optionally a message picture, an exhibitor stand and a session name.
 * Images load through Picasso, and the progress bar is hidden once the picture finishes or fails.
 */
package au.com.ellaro.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.ellaro.R;
import au.com.ellaro.domain.ActivityItem;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

@EActivity(resName = "activity_activity")
public class ActivityActivity extends ReedActivity {

	@ViewById(resName = "activity_profile_image")
	protected ImageView profileImage;

	@ViewById(resName = "activity_image")
	protected ImageView image;

	@ViewById(resName = "activity_image_progress")
	protected ProgressBar progress;

	@ViewById(resName = "activity_name")
	protected TextView name;

	@ViewById(resName = "activity_company")
	protected TextView company;

	@ViewById(resName = "activity_message")
	protected TextView message;

	@ViewById(resName = "activity_time")
	protected TextView time;

	@ViewById(resName = "activity_session")
	protected TextView session;

	/**
	 * Filled from the EXTRA_ITEM extra before setupUi runs, which reads it directly.
	 */
	@Extra(EXTRA_ITEM)
	protected ActivityItem item;

	private static final String EXTRA_ITEM = "EXTRA_ITEM";

	@AfterViews
	protected void setupUi() {

		// Set the profile image - place holder if not set
		String profileImageUrl = item.getProfileImageUrl();
		// A blank or missing avatar URL falls back to the people icon, which is also the
		// placeholder while a real URL loads.
		if (profileImageUrl != null && !profileImageUrl.isEmpty()) {
			Picasso.with(this).load(profileImageUrl).placeholder(R.drawable.dashboard_icon_people).into(profileImage);
		} else {
			Picasso.with(this).load(R.drawable.dashboard_icon_people).into(profileImage);
		}

		name.setText(item.getName());
		time.setText(item.getTimeStamp());
		message.setText(item.getMessage());

		// Optionally load a picture underneath the message
		String messageImageUrl = item.getMessageImageUrl();
		if (messageImageUrl != null && !messageImageUrl.isEmpty()) {

			// The picture is scaled to fit inside a square as wide as the screen, keeping its
			// aspect ratio. For example, on a 720-pixel-wide display it fits within 720x720.
			int screenWidth = getResources().getDisplayMetrics().widthPixels;
			Picasso.with(this).load(messageImageUrl).resize(screenWidth, screenWidth).centerInside().into(image, new Callback() {

				@Override
				public void onError() {
					// Either outcome hides the spinner.
					progress.setVisibility(View.GONE);
				}

				@Override
				public void onSuccess() {
					progress.setVisibility(View.GONE);
				}
			});
		} else {
			// With no picture, both the spinner and the image view are removed from the layout.
			progress.setVisibility(View.GONE);
			image.setVisibility(View.GONE);
		}
		
		// Optionally load the exhibitor link beneath the image
		if(item.getExhibitorId() != -1){
			// An exhibitor or session id of -1 means none, and its line is hidden.
			company.setVisibility(View.VISIBLE);
			company.setText(item.getExhibitorStand());
		} else {
			company.setVisibility(View.GONE);
		}
		
		// Optionally load the session link beneath the image
		if(item.getSessionId() != -1){
			session.setVisibility(View.VISIBLE);
			session.setText(item.getSessionName());
		} else {
			session.setVisibility(View.GONE);
		}
		
	}

	/**
	 * The intent targets ActivityActivity_, the subclass that copies the extra back into item.
	 */
	public static Intent start(Context context, ActivityItem item) {
		Intent intent = new Intent(context, ActivityActivity_.class);
		intent.putExtra(EXTRA_ITEM, item);
		return intent;
	}
}
