/*
 * Lets the user view and edit their own profile, choose or take a profile photo, and post the
 * profile. setupUi fills the form from local storage through loadProfile and starts a background
 * count of the user's activity posts, which comes back through displayActivity. Edits live in the
 * fields until saveProfile copies them into the shared profile object and stores it locally, on
 * every pause and before each post. post validates the form, stamps a new version ID, saves, then
 * hands the profile to postProfile in the background, which calls profileUpdated on success.
 */
package au.com.ellaro.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import au.com.ellaro.R;
import au.com.ellaro.domain.EventEditionId;
import au.com.ellaro.domain.MyProfile;
import au.com.ellaro.services.ReedService;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OnActivityResult;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.jraf.android.backport.switchwidget.Switch;

@EActivity(resName = "activity_myprofile")
@OptionsMenu(resName = "menu_post")
public class MyProfileActivity extends ReedActivity {

	@ViewById(resName = "profile_last_name_text")
	protected EditText lastNameText;
	@ViewById(resName = "profile_linkedin_text")
	protected EditText linkedinText;
	@ViewById(resName = "profile_email_text")
	protected EditText emailText;
	@ViewById(resName = "profile_first_name_text")
	protected EditText firstNameText;
	@ViewById(resName = "profile_visibility_switch")
	protected Switch visibilitySwitch;
	@ViewById(resName = "profile_comments_progress")
	protected ProgressBar commentsProgress;
	@ViewById(resName = "profile_notes")
	protected TextView notesText;
	@ViewById(resName = "profile_comments")
	protected TextView commentsText;
	@ViewById(resName = "profile_website_text")
	protected EditText websiteText;
	@ViewById(resName = "profile_name_text")
	protected TextView nameText;
	@ViewById(resName = "profile_position_text")
	protected EditText postionText;
	@ViewById(resName = "profile_twitter_text")
	protected EditText twitterText;
	@ViewById(resName = "profile_avatar")
	protected ImageView avatarImage;
	@ViewById(resName = "profile_facebook_text")
	protected EditText faceboookText;
	@ViewById(resName = "profile_company_text")
	protected EditText companyText;
	@ViewById(resName = "profile_favourites")
	protected TextView favouritesText;
	@ViewById(resName = "profile_job_and_company_text")
	protected TextView jobAndCompanyText;
	@ViewById(resName = "profile_add_photo_text")
	protected TextView addPhotoText;
	@ViewById(resName = "profile_about_hint")
	protected TextView aboutText;
	@ViewById(resName = "profile_call_text")
	protected EditText callText;

	/**
	 * Set by loadProfile; saveProfile and post change this same object, and getActivity and
	 * commentsClicked read its app user ID, so they depend on loadProfile having succeeded.
	 */
	private MyProfile profile;
	private ProgressDialog progressDialog;
	/**
	 * Image shown in the avatar and saved with the profile; onCamraResult replaces it with either
	 * a gallery content URI or the camera temp file URI.
	 */
	private String localProfileImageUrl;
	/**
	 * File URI prepared by the last addPhoto call; used only when the chooser returns no data,
	 * which onCamraResult treats as a camera capture.
	 */
	private String newProfileImageUrl;
	private boolean newProfileNeedsUploading;
	/**
	 * Request code for the photo chooser; the subclass's onActivityResult matches the literal
	 * 5348, so the two must change together.
	 */
	private final static int CAMERA_REQUEST = 5348;
	/**
	 * Side in pixels of the centre-cropped square used both for the avatar and for the bitmap sent
	 * by postProfile.
	 */
	private final static int PROFILE_IMAGE_SIZE = 300;
	/**
	 * Request code for the about screen; the subclass's onActivityResult matches the literal 7542.
	 */
	private final static int ABOUT_REQUEST = 7542;

	/**
	 * The watcher is attached before loadProfile so that filling the fields fires updateTitles,
	 * and the header shows the stored name and job without a separate call.
	 */
	@AfterViews
	void setupUi() {
		// Create a watcher to update our titles when a text view changes
		TextWatcher updateTitleWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				updateTitles();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};

		// Add the watcher to the simple text fields
		firstNameText.addTextChangedListener(updateTitleWatcher);
		lastNameText.addTextChangedListener(updateTitleWatcher);
		postionText.addTextChangedListener(updateTitleWatcher);
		companyText.addTextChangedListener(updateTitleWatcher);

		// Load our profile
		loadProfile();

		// Show the progress bar for comments
		commentsText.setVisibility(View.GONE);
		// getActivity must come after loadProfile because it reads the profile's app user ID; the
		// spinner stays until displayActivity swaps it for the count.
		commentsProgress.setVisibility(View.VISIBLE);

		// Work out our activity
		getActivity();
	}

	/**
	 * Both service calls may block, so this runs off the main thread and passes the count to
	 * displayActivity. Any failure is only logged, leaving the spinner showing.
	 */
	@Background
	protected void getActivity() {
		try {
			EventEditionId eventEditionId = ReedService
					.getAppEventEditionId(this);
			int numComments = ReedService.getNumberOfActivityPostsMadeByUser(
					eventEditionId.getEventEditionId(),
					profile.getAppUserId(), this);
			displayActivity(numComments);
		} catch (Exception e) {
			Log.e("UI", "Error getting user posts", e);
		}
	}

	@UiThread
	protected void displayActivity(int numComments) {
		commentsText.setVisibility(View.VISIBLE);
		commentsProgress.setVisibility(View.GONE);
		Log.i("UI", "Got " + numComments + " comments");
		commentsText.setText(Integer.toString(numComments));
	}

	/**
	 * Favourite and note counts are refreshed on every return to the front, since
	 * favouritesClicked and notesClicked open screens where they can change; the null check skips
	 * this while views are unbound.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (favouritesText != null && notesText != null) {
		    favouritesText.setText(""+ReedService.getFavCount(this));
			notesText.setText(""+ReedService.getNoteCount(this));
		}
	}
	

	/**
	 * The name is joined with a space and trimmed, so first "Ann" with an empty last name gives
	 * "Ann". Position and company are trimmed and joined with ", " only when both are present:
	 * "Chef" and "Cafe" give "Chef, Cafe", while "Chef" alone gives "Chef".
	 */
	private void updateTitles() {
		nameText.setText((firstNameText.getText() + " " + lastNameText
				.getText()).trim());
		String position = postionText.getText().toString().trim();
		String company = companyText.getText().toString().trim();
		if (!position.isEmpty() && !company.isEmpty()) {
			jobAndCompanyText.setText(position + ", " + company);
		} else {
			jobAndCompanyText.setText(position + company);
		}
	}

	/**
	 * Copies the photo URL and upload flag into fields so saveProfile can write them back later.
	 * Any failure shows a cache error and closes the screen.
	 */
	private void loadProfile() {
		try {
			// Get the user's profile
			profile = ReedService.getProfile(this);
			// Fill in the text boxes
			firstNameText.setText(profile.getFirstName());
			lastNameText.setText(profile.getLastName());
			companyText.setText(profile.getCompany());
			postionText.setText(profile.getJobTitle());
			emailText.setText(profile.getEmail());
			callText.setText(profile.getPhone());
			twitterText.setText(profile.getTwitterHandle());
			faceboookText.setText(profile.getFacebookUrl());
			linkedinText.setText(profile.getLinkedInUrl());
			websiteText.setText(profile.getWebsiteUrl());
			aboutText.setText(profile.getDescription());
			visibilitySwitch.setChecked(profile.isProfileVisibilty());
			// Deal with the photo
			localProfileImageUrl = profile.getLocalProfileImageUrl();
			newProfileNeedsUploading = profile
					.isNewProfileImageNeedsUploading();
			// Deal with counts
			favouritesText.setText(""+ReedService.getFavCount(this));
			notesText.setText(""+ReedService.getNoteCount(this));
			// Show the photo
			loadImage();
		} catch (Exception e) {
			displayCacheError(e);
			finish();
		}
	}

	/**
	 * Errors are shown but the screen stays open; onPause and post both rely on this to keep edits
	 * in local storage.
	 */
	private void saveProfile() {
		try {
			// Update the profile with entered data
			profile.setFirstName(firstNameText.getText().toString());
			profile.setLastName(lastNameText.getText().toString());
			profile.setCompany(companyText.getText().toString());
			profile.setJobTitle(postionText.getText().toString());
			profile.setEmail(emailText.getText().toString());
			profile.setPhone(callText.getText().toString());
			profile.setTwitterHandle(twitterText.getText().toString());
			profile.setFacebookUrl(faceboookText.getText().toString());
			profile.setLinkedInUrl(linkedinText.getText().toString());
			profile.setWebsiteUrl(websiteText.getText().toString());
			profile.setDescription(aboutText.getText().toString());
			profile.setProfileVisibilty(visibilitySwitch.isChecked());
			// Deal with the photo
			profile.setLocalProfileImageUrl(localProfileImageUrl);
			profile.setNewProfileImageNeedsUploading(newProfileNeedsUploading);
			ReedService.saveProfile(profile, this);
		} catch (Exception e) {
			displayCacheError(e);
		}
	}

	@Click(resName = "profile_add_photo")
	protected void addPhoto() {

		// Work out a temp file to snap the camera picture
		final Uri newImageUri = Uri.fromFile(new File(getExternalCacheDir(),
				"camera-image-" + System.currentTimeMillis() + ".jpg"));
		// The timestamp gives each capture a new file in the external cache directory; the URI is
		// kept because a camera given EXTRA_OUTPUT writes there and its result may carry no data.
		newProfileImageUrl = newImageUri.toString();

		// Collect the camera apps, each writing to the temp file
		List<Intent> cameraIntents = new ArrayList<Intent>();
		final Intent captureIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		final PackageManager packageManager = getPackageManager();
		final List<ResolveInfo> listCam = packageManager
				.queryIntentActivities(captureIntent, 0);
		// Each camera activity gets its own copy of the capture intent with an explicit component
		// and EXTRA_OUTPUT, so it appears as a separate choice beside the gallery picker.
		for (final ResolveInfo res : listCam) {
			final String packageName = res.activityInfo.packageName;
			final Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName,
					res.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, newImageUri);
			cameraIntents.add(intent);
		}

		// Gallery picker.
		final Intent galleryIntent = new Intent();
		galleryIntent.setType("image/*");
		galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

		// Chooser offering the gallery and the cameras.
		final Intent chooserIntent = Intent.createChooser(galleryIntent,
				"Select Source");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				cameraIntents.toArray(new Parcelable[] {}));

		// Fire off activity
		startActivityForResult(chooserIntent, CAMERA_REQUEST);
	}

	/**
	 * A result carrying a data URI came from the gallery and is used directly; anything else is
	 * taken as a camera capture written to the temp file from addPhoto. Either way the photo is
	 * marked for upload. On cancel the current image is simply redrawn.
	 */
	@OnActivityResult(CAMERA_REQUEST)
	protected void onCamraResult(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Did the result come back with data?
			if (data != null && data.getData() != null) {
				// It did, so the image was picked from the gallery
				Log.i("UI", "Got back URL of " + data.getDataString()
						+ " must have been selected from gallery");
				localProfileImageUrl = data.getDataString();
			} else {
				// It must have been a photo taken using the camera
				localProfileImageUrl = newProfileImageUrl;
			}
			newProfileNeedsUploading = true;
			loadImage();
		} else {
			loadImage();
		}
	}

	/**
	 * A null or empty URL hides the avatar and shows the add-photo prompt instead.
	 */
	protected void loadImage() {
		if (localProfileImageUrl != null && !localProfileImageUrl.isEmpty()) {
			// There is already a picture, load it up
			Picasso.with(this).load(localProfileImageUrl)
					.resize(PROFILE_IMAGE_SIZE, PROFILE_IMAGE_SIZE)
					.centerCrop().into(avatarImage);
			avatarImage.setVisibility(View.VISIBLE);
			addPhotoText.setVisibility(View.GONE);
		} else {
			// There isn't a picture, make photo text visible and image invisible
			avatarImage.setVisibility(View.GONE);
			addPhotoText.setVisibility(View.VISIBLE);
		}
	}

	@OptionsItem(resName = "menu_post")
	void post() {
		// First hide the soft keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(firstNameText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(lastNameText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(companyText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(postionText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(emailText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(callText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(twitterText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(faceboookText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(linkedinText.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(websiteText.getWindowToken(), 0);

		// Values are not trimmed here, so a field holding a single space counts as filled.
		if (!firstNameText.getText().toString().isEmpty()
				&& !lastNameText.getText().toString().isEmpty()
				&& !companyText.getText().toString().isEmpty()
				&& !postionText.getText().toString().isEmpty()
				&& !emailText.getText().toString().isEmpty()) {
			if (emailText
					.getText()
					.toString()
					.matches(
							"[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")) {
				// Show progress dialog
				progressDialog = ProgressDialog.show(this, "",
						"Updating profile", true);
				progressDialog.show();
				// Change our version ID
				profile.setVersionId(UUID.randomUUID().toString());
				// Save it back to database
				saveProfile();
				// Post the profile
				postProfile(profile);
			} else {
				// Show email invalid message
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.profile_error_title)
						.setMessage(R.string.profile_email_error)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
									}
								}).show();
			}
		} else {
			// Show message saying required fields need to be there
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.profile_error_title)
					.setMessage(R.string.profile_validation_error)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							}).show();
		}
	}

	/**
	 * Picasso's get() and the network post both block, so this runs off the main thread. The image
	 * is fetched at the same square size and crop as the avatar; any failure goes to
	 * displayNetworkError, and postFailed closes the dialog opened by post.
	 */
	@Background
	void postProfile(MyProfile toPost) {
		try {
			Log.i("UI", "Posting profile " + toPost.getFirstName() + " "
					+ toPost.getLastName() + " app device ID: "
					+ toPost.getAppDeviceId() + " app user ID: "
					+ toPost.getAppUserId() + " verions ID: "
					+ toPost.getVersionId() + " content ID: "
					+ toPost.getContentId() + " image needs uploading "
					+ toPost.isNewProfileImageNeedsUploading());
			// Load the image
			Bitmap bm = Picasso.with(this).load(localProfileImageUrl)
					.centerCrop().resize(PROFILE_IMAGE_SIZE, PROFILE_IMAGE_SIZE)
					.get();
			// Post to the network service
			ReedService.postProfile(toPost, bm, this);
			// Reload our profile from local storage
			profileUpdated();
		} catch (Exception e) {
			displayNetworkError(e);
			postFailed();
		}
	}

	@UiThread
	void postFailed() {
		if (isVisible()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Acts only while the screen is visible: reloads fields from local storage so they show what
	 * the post saved, then closes the dialog opened by post.
	 */
	@UiThread
	void profileUpdated() {
		if (isVisible()) {
			loadProfile();
			progressDialog.dismiss();
			progressDialog = null;
			Toast.makeText(MyProfileActivity.this, R.string.profile_updated,
					Toast.LENGTH_LONG).show();
		}
	}

	@Click(resName = "profile_about_button")
	void aboutClicked() {
		// Open up about activity
		startActivityForResult(
				MyProfileAboutActivity.start(this, aboutText.getText()
						.toString()), ABOUT_REQUEST);
	}

	/**
	 * The edited description comes back in the "DESCRIPTION" extra and reaches storage on the next
	 * saveProfile.
	 */
	@OnActivityResult(ABOUT_REQUEST)
	protected void onAboutResult(int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();
			String newAbout = extras.getString(MyProfileAboutActivity.RESULT_DESCRIPTION);
			aboutText.setText(newAbout);
		}
	}

	@Click(resName = "profile_favourites_layout")
	void favouritesClicked() {
		startActivity(FavouritesActivity.start(this));
	}

	@Click(resName = "profile_notes_layout")
	void notesClicked() {
		startActivity(NotedActivity.start(this));
	}

	@Click(resName = "profile_comments_layout")
	void commentsClicked() {
		// Open activity
		startActivity(ActivityListActivity.start(this, profile.getAppUserId()));
	}

	/**
	 * Saving on every pause keeps unposted edits when the user leaves the screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		saveProfile();
	}

	/**
	 * A post still running when the screen goes no longer leaves its dialog behind.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Targets MyProfileActivity_, the subclass that binds the views and runs the annotated
	 * methods; launching this base class would skip that.
	 */
	public static Intent start(Context context) {
		return MyProfileActivity_.intent(context).get();
	}

}
