/*
 * A screen for writing a comment, attaching an optional camera or gallery photo, tagging an
 * exhibitor and a session, and posting it to the backend, optionally also to Twitter and Facebook.
 * postClicked checks the input and builds a Comment on the UI thread. postComment then runs in the
 * background to upload the comment, tweet it and post it to Facebook. postSuccessfull or
 * postFailed then close the progress dialog on the UI thread. Twitter login has two steps that
 * share the twitter and token fields: startTwitterLogin opens the browser, and onNewIntent, which
 * the host must call with the callback intent, completes the login. Facebook login goes from read
 * permission to publish permission through onSessionStateChange, using a UiLifecycleHelper that
 * each lifecycle method forwards to.
 */
package au.com.ellaro.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.ellaro.R;
import au.com.ellaro.domain.Comment;
import au.com.ellaro.domain.EventEdition;
import au.com.ellaro.domain.Exhibitor;
import au.com.ellaro.domain.MyProfile;
import au.com.ellaro.domain.ProgramSession;
import au.com.ellaro.services.ReedService;
import au.com.ellaro.services.googleanalytics.ReedTracker;
import au.com.ellaro.ui.ExhibitorsActivity;
import au.com.ellaro.ui.ProgramActivity;
import au.com.ellaro.ui.ReedActivity;

import com.actionbarsherlock.app.SherlockFragment;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.InstanceState;
import com.googlecode.androidannotations.annotations.OnActivityResult;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

@EFragment(resName = "fragment_comment")
@OptionsMenu(resName = "menu_post")
public class CommentFragment extends SherlockFragment {
	
	@ViewById(resName = "comment_text")
	protected EditText commentText;
	
	@ViewById(resName = "comment_exhibitor")
	protected TextView exhibitorText;
	
	@ViewById(resName = "comment_session")
	protected TextView sessionText;
	
	@ViewById(resName = "comment_image")
	protected ImageView image;
	
	@ViewById(resName = "comment_twitter")
	protected TextView twitterButton;
	
	@ViewById(resName = "comment_facebook")
	protected TextView facebookButton;
	
	
	@InstanceState
	protected String newImageUrl;
	
	@InstanceState
	protected String localImageUrl;
	
	/**
	 * Non-null only while a post is in progress: postClicked creates it, and postSuccessfull,
	 * postFailed or postClicked's catch dismiss it and clear it.
	 */
	private ProgressDialog progressDialog;
	
	@InstanceState
	protected Exhibitor selectedExhibitor;
	
	@InstanceState
	protected ProgramSession selectedSession;
	
	@InstanceState
	protected boolean postToFacebook;
	
	@InstanceState
	protected boolean postToTwitter;
	
	@InstanceState
	protected boolean tryingToPostToFacebook;
	
	/**
	 * Holds the login-time client and request token between startTwitterLogin and onNewIntent;
	 * neither is saved in instance state.
	 */
	private Twitter twitter;
	private RequestToken token;
	/**
	 * The browser is sent back to this URI after authorisation, and onNewIntent only handles
	 * intents whose data starts with it.
	 */
	private static final String TWITTER_CALLBACK_URL = "oauth://reed-twitter-connect";
	private static final String URL_TWITTER_OAUTH_VERIFIER = "oauth_verifier";
	
	private static final int CAMERA_REQUEST = 3;
	/**
	 * Bounds box for the uploaded image: centerInside keeps the aspect ratio, so a 4000x3000 photo
	 * becomes 1024x768.
	 */
	private static final int COMMENT_IMAGE_SIZE = 1024;
	
	private static final int GET_EXHIBITOR = 1;
	private static final int GET_SESSION = 2;
	/**
	 * Set when the browser is launched for Twitter. onNewIntent clears it, and Android delivers
	 * onNewIntent before onResume, so if onResume still finds it set, no callback arrived and the
	 * login is reported as failed.
	 */
	private boolean weAreLeavingToAuthoriseTwitter;
	
	
	/**
	 * Loaded in onCreate; it supplies the Twitter consumer key and secret, the Facebook app ID and
	 * the message formatting for both networks.
	 */
	private EventEdition eventEdition;
	/**
	 * Stays null when no Facebook app ID is configured; the Facebook lifecycle forwarding and the
	 * Facebook button's visibility depend on it.
	 */
	private UiLifecycleHelper uiHelper;
	
	
	/**
	 * Runs once views are bound, including after recreation, so restored tags, image and toggles
	 * are shown again.
	 */
	@AfterViews
	protected void setupUi() {
		if (selectedExhibitor != null) {
			exhibitorText.setText(selectedExhibitor.getCompanyName());
		}
		if (selectedSession != null) {
			sessionText.setText(selectedSession.getName());
		}
		loadImage();
		updateTwitterButton();
		updateFacebookButton();
	}
	
	@OptionsItem(resName = "menu_post")
	protected void postClicked() {
		// Hides the keyboard so the error or progress dialog that follows is not covered.
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
		
		// Checked in order: a profile must exist, then the text must be non-empty; the first
		// failing check shows its error and nothing is posted.
		if (!ReedService.hasProfile(getActivity())) {
			((ReedActivity)getActivity()).displayError(R.string.profile_required_error, R.string.no_profile);
		} else if (commentText.getText().toString().isEmpty()) {
			((ReedActivity)getActivity()).displayError(R.string.comment_text_required_error, R.string.no_comment_text);
		} else if (commentText.getText().toString().isEmpty()) {
			((ReedActivity)getActivity()).displayError(R.string.comment_text_required_error, R.string.no_comment_text);
		} else {
			try {
				
				MyProfile profile = ReedService.getProfile(getActivity());
				
				Comment comment = new Comment();
				// Both IDs are new random UUIDs on every post, so posting again after a success
				// creates a separate comment.
				comment.setVersionID(UUID.randomUUID().toString());
				comment.setContentId(UUID.randomUUID().toString());
				
				comment.setAppUserId(profile.getAppUserId());
				comment.setFirstName(profile.getFirstName());
				comment.setLastName(profile.getLastName());
				comment.setProfileImageUrl(profile.getProfileImageUrl());
				
				comment.setEventEditionId(ReedService.getAppEventEditionId(getActivity()).getEventEditionId());
				comment.setMessage(commentText.getText().toString());
				
				if (selectedExhibitor != null) {
					comment.setExhibitorId(selectedExhibitor.getId());
					comment.setExhibitorName(selectedExhibitor.getCompanyName());
				}
				
				if (selectedSession != null) {
					comment.setSessionId(selectedSession.getId());
					comment.setSessionName(selectedSession.getName());
				}
				
				if (postToTwitter) {
					// Checked before any dialog or network call, so an over-long tweet stops the
					// whole post: a Twitter message of 141 characters shows the error and returns,
					// while one of 140 passes.
					if (comment.getTwitterMessage(eventEdition).length() > 140) {
						((ReedActivity)getActivity()).displayError(R.string.comment_text_to_long, R.string.twitter_limit);
						return;
					}
				}
				
				
				progressDialog = ProgressDialog.show(getActivity(), "", "Posting comment", true);
				progressDialog.show();
				
				// The generated subclass runs this on a background thread and returns at once; the
				// dialog stays up until postSuccessfull or postFailed.
				postComment(comment);	
				
			} catch (Exception e) {
				((ReedActivity)getActivity()).displayNetworkError(e, false);
				// The dialog may not exist yet if the exception was thrown while building the
				// comment.
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}
	}
	
	/**
	 * Steps run in order: load the image, upload to the backend, tweet, then post to Facebook. Any
	 * exception jumps to the catch, which skips the later steps and reports failure even if
	 * earlier steps already succeeded.
	 */
	@Background
	protected void postComment(Comment comment) {
		try {
			// Picasso's get() loads synchronously, which is why this must stay off the UI thread;
			// the later steps treat a null bitmap as no attachment.
			Bitmap bm = Picasso.with(getActivity()).load(localImageUrl).resize(COMMENT_IMAGE_SIZE, COMMENT_IMAGE_SIZE).centerInside().get();
			
			ReedService.postComment(comment, bm, getActivity());
			
			if (postToTwitter) {
				Log.i("UI","Twitter consumer key " + eventEdition.getTwitterKey());
				TwitterFactory factory = new TwitterFactory();
				// A new client built per post from the stored access token, separate from the
				// twitter field used during login.
				Twitter twitter = factory.getInstance();
				
				
				twitter.setOAuthConsumer(eventEdition.getTwitterKey(), eventEdition.getTwitterSecret());
				twitter.setOAuthAccessToken(ReedService.getTwitterAccessToken(getActivity()));
				
				StatusUpdate update = new StatusUpdate(comment.getTwitterMessage(eventEdition));
				
				if (bm != null) {
					ByteArrayOutputStream inMemoryBm = new ByteArrayOutputStream();
					
					// The bitmap is re-encoded as JPEG at quality 90 in memory; localImageUrl
					// serves only as the media name.
					bm.compress(Bitmap.CompressFormat.JPEG, 90, inMemoryBm);
					
					update.setMedia(localImageUrl, new ByteArrayInputStream(inMemoryBm.toByteArray()));
				}
				

				twitter4j.Status status = twitter.updateStatus(update);
				Log.i("UI", "Status update completed" + status.getText());
				
				// Analytics event with the tagged part of the message as its label and a value of
				// 1.
				ReedTracker.getInstance(getActivity()).send(MapBuilder.createEvent("ui_action", "Twitter activity", comment.getAtPartOfMessage(), Long.valueOf(1)).build());

			}
			
			if (postToFacebook) {
				// Facebook errors arrive through this callback and only show a toast; they do not
				// throw, so the post still counts as successful.
				Request.Callback toastErrorCallback = new Request.Callback() {
					
					@Override
					public void onCompleted(Response response) {
						if (response.getError() != null) {
							Log.e("UI", "Error posting to FB " + response.getError());
							Toast.makeText(getActivity(), "Error posting to facebook", Toast.LENGTH_LONG).show();
						}
						
					}
				};
				
				// With an image, the comment is uploaded as a photo; otherwise it is a status
				// update. In both cases the "message" parameter is set to the Facebook-formatted
				// text.
				if (bm != null) {
					Request photoRequest = Request.newUploadPhotoRequest(Session.getActiveSession(), bm, toastErrorCallback);
					Bundle params = photoRequest.getParameters();
					params.putString("message", comment.getFacebookMessage(eventEdition));
					
					// executeAndWait blocks this background thread, so the Facebook request
					// finishes before postSuccessfull runs.
					photoRequest.executeAndWait();
				} else {
					Request statusRequest = Request.newStatusUpdateRequest(Session.getActiveSession(), comment.getMessage(), toastErrorCallback);
					Bundle params = statusRequest.getParameters();
					// Overwrites the plain message given to newStatusUpdateRequest with the
					// Facebook-formatted version.
					params.putString("message", comment.getFacebookMessage(eventEdition));
					
					statusRequest.executeAndWait();
				}
				
				
				ReedTracker.getInstance(getActivity()).send(MapBuilder.createEvent("ui_action", "Facebook activity", comment.getAtPartOfMessage(), Long.valueOf(1)).build());
			}
			
			
			// Reached only when no enabled step threw.
			postSuccessfull();	

		} catch (Exception e) {
			((ReedActivity)getActivity()).displayNetworkError(e, false);
			postFailed();
		}
	}

	/**
	 * Runs on the UI thread; it only closes the dialog, so the text, image and tags remain for
	 * another attempt.
	 */
	@UiThread
	void postFailed() {
		progressDialog.dismiss();
		progressDialog = null;
	}
	
	/**
	 * Resets the form to its initial state and tells a host that implements
	 * CommentFragmentHostActivity; all of this is skipped if the fragment is not visible.
	 */
	@UiThread
	protected void postSuccessfull() {
		if (isVisible()) {
			progressDialog.dismiss();
			progressDialog = null;
			
			Toast.makeText(getActivity(), R.string.comment_posted, Toast.LENGTH_LONG).show();
			
			commentText.setText("");
			
			localImageUrl = null;
			newImageUrl = null;
			// With localImageUrl now null, this hides the preview.
			loadImage();
			
			selectedExhibitor = null;
			selectedSession = null;
			
			sessionText.setText(R.string.which_session);
			exhibitorText.setText(R.string.which_stand);
			
			postToFacebook = false;
			postToTwitter = false;
			
			updateFacebookButton();
			updateTwitterButton();
			
			if (getActivity() instanceof CommentFragmentHostActivity) {
				((CommentFragmentHostActivity)getActivity()).postSuccessfull();
			}
		}
	}

	/**
	 * Builds a chooser whose main choice is the gallery (GET_CONTENT for images), plus one
	 * explicit intent for each installed camera activity. Every camera intent writes to the same
	 * new cache file, named with the current time in milliseconds so earlier captures are not
	 * overwritten.
	 */
	@Click(resName = "comment_photo")
	protected void photoClicked() {
		File root = new File (getActivity().getExternalCacheDir(), "camera-image-" + System.currentTimeMillis() + ".jpg");
	    Uri newImageUri = Uri.fromFile(root);
	    // Recorded before launching so onCamraResult can use this file when the camera returns no
	    // data URI.
	    newImageUrl = newImageUri.toString();
	    
		List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getActivity().getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            // Each camera entry is a copy aimed at one activity, so the chooser lists each one
            // separately.
            final Intent intent = new Intent(captureIntent);
            intent.setComponent(new ComponentName(res.activityInfo.packageName,
                            res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, newImageUri);
            cameraIntents.add(intent);
        }

        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[] {}));
        startActivityForResult(chooserIntent, CAMERA_REQUEST);
	}
	
	/**
	 * A gallery pick returns a content URI in data, while a camera given EXTRA_OUTPUT usually
	 * returns none, so the pending file URI is used. On cancel the previous image is kept. The
	 * pending URI is cleared in every case.
	 */
	@OnActivityResult(CAMERA_REQUEST)
	protected void onCamraResult(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			
			if (data != null && data.getData() != null) {
				Log.i("UI", "Got back URL of " + data.getDataString() + " must have been selected from gallery");

				localImageUrl = data.getDataString();
			} else {
				localImageUrl = newImageUrl;
			}
			loadImage();
		} else {
			loadImage();
		}
		newImageUrl = null;
	}
	
	/**
	 * A null or empty URL hides the preview. Otherwise Picasso loads a preview of at most 300x300
	 * into the view asynchronously.
	 */
	protected void loadImage() {
		if (localImageUrl == null || localImageUrl.isEmpty()) {    
			image.setVisibility(View.GONE);
		} else {
			Picasso.with(getActivity()).load(localImageUrl).resize(300, 300).centerInside().into(image);
			image.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Turning Twitter on needs a stored access token; without one, the OAuth login starts and
	 * twitterSuccess turns it on later.
	 */
	@Click(resName = "comment_twitter")
	protected void twitterClicked() {
		if (postToTwitter) {
			postToTwitter = false;
			updateTwitterButton();
		} else {
			if (ReedService.hasTwitterAccessToken(getActivity())) {
				postToTwitter = true;
				updateTwitterButton();
			} else {
				startTwitterLogin();
			}
		}
	}
	
	/**
	 * Only ever sets postToFacebook to true. If the session lacks publish_stream, the login chain
	 * starts, and tryingToPostToFacebook tells onSessionStateChange to turn posting on once
	 * publish_stream is granted.
	 */
	@Click(resName = "comment_facebook")
	protected void facebookClicked() {
		if (Session.getActiveSession().isOpened() && Session.getActiveSession().getPermissions().contains("publish_stream")) {
			postToFacebook = true;
			updateFacebookButton();
		} else {
			tryingToPostToFacebook = true;
			startFacebookReadPermissions();
		}
	}
	
	@Click(resName = "comment_exhibitor")
	protected void exhibitorClicked() {
		startActivityForResult(ExhibitorsActivity.start(getActivity()), GET_EXHIBITOR);
	}
	
	@Click(resName = "comment_session")
	protected void sessionClicked() {
		startActivityForResult(ProgramActivity.start(getActivity()), GET_SESSION);
	}
	
	/**
	 * resultCode is ignored; any returned intent is read for the exhibitor extra.
	 */
	@OnActivityResult(GET_EXHIBITOR)
	protected void exhibitorResult(int resultCode, Intent data) {
		if (data != null) {
			setExhibitor((Exhibitor)data.getExtras().get(ExhibitorsActivity.EXTRA_RESULT_EXHIBITOR));
		}
	}
	
	@OnActivityResult(GET_SESSION)
	protected void sessionResult(int resultCode, Intent data) {
		if (data != null) {
			setProgramSession((ProgramSession)data.getExtras().get(ProgramActivity.EXTRA_RESULT_SESSION));
		}
	}
	
	/**
	 * Public so a host can preselect an exhibitor; it writes to the bound view straight away, so
	 * views must already be bound.
	 */
	public void setExhibitor(Exhibitor exhibitor) {
		this.selectedExhibitor = exhibitor;
		this.exhibitorText.setText(selectedExhibitor.getCompanyName());
	}
	
	public void setProgramSession(ProgramSession session) {
		this.selectedSession = session;
		this.sessionText.setText(selectedSession.getName());		
	}
	
	/**
	 * Clears the pending flag so later session changes don't turn Facebook posting on.
	 */
	private void facebookConnectError() {
		Toast.makeText(getActivity(), R.string.facebook_error, Toast.LENGTH_LONG).show();
		tryingToPostToFacebook = false;
	}
	
	private void twitterConnectError() {
		Toast.makeText(getActivity(), R.string.twitter_error, Toast.LENGTH_LONG).show();
		Log.i("UI", "Error connecting to twitter");
	}
	
	private void twitterSuccess() {
		postToTwitter = true;
		updateTwitterButton();
	}
	
	/**
	 * On shows black text and the active icon; off shows grey text and the inactive icon.
	 */
	private void updateTwitterButton() {
		if (postToTwitter) {
			twitterButton.setTextColor(getResources().getColor(R.color.black));
			twitterButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.activitycomment_icon_twitter_active, 0, 0, 0);
		} else {
			twitterButton.setTextColor(getResources().getColor(R.color.grey_text));
			twitterButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.activitycomment_icon_twitter_inactive, 0, 0, 0);
		}
	}
	
	/**
	 * The button is hidden when uiHelper is null, which happens when Facebook was not set up in
	 * onCreate.
	 */
	private void updateFacebookButton() {
		if (uiHelper == null) {
			facebookButton.setVisibility(View.GONE);	
		} else {
			facebookButton.setVisibility(View.VISIBLE);
		}
		
		if (postToFacebook) {
			facebookButton.setTextColor(getResources().getColor(R.color.black));
			facebookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.activitycomment_icon_facebook_active, 0, 0, 0);
		} else {
			facebookButton.setTextColor(getResources().getColor(R.color.grey_text));
			facebookButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.activitycomment_icon_facebook_inactive, 0, 0, 0);
		}
	}
	
	private void facebookSuccess() {
		postToFacebook = true;
		updateFacebookButton();
	}
	
	/**
	 * Facebook is set up only when the event edition has a non-empty app ID. The session used is,
	 * in order: the existing active one, one restored from saved state, or a new one for that app
	 * ID. Setup errors are logged and leave Facebook partly or fully unset.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			eventEdition = ReedService.getAppEventEdition(getActivity());
			Log.i("UI", "Facebook app ID is " + eventEdition.getFacebookAppId());
			if (eventEdition.getFacebookAppId() != null && !eventEdition.getFacebookAppId().isEmpty()) {
				Session.StatusCallback callback = new Session.StatusCallback() {
					
					@Override
					public void call(Session session, SessionState state, Exception exception) {
						onSessionStateChange(session, state, exception);
					}
				};
				// The callback sends every Facebook session state change to onSessionStateChange.
				uiHelper = new UiLifecycleHelper(getActivity(), callback);
				
				Session session = Session.getActiveSession();
				if (session == null) {
					if (savedInstanceState != null) {
						session = Session.restoreSession(getActivity(), null, callback, savedInstanceState);
					}
					
					if (session == null) {
						session = new Session(getActivity(), eventEdition.getFacebookAppId(), null);
					}
					Session.setActiveSession(session);
				}
				
				// Called after the active session is set, so the helper attaches to that session.
				uiHelper.onCreate(savedInstanceState);
			}
		} catch (Exception e) {
			Log.e("UI", "Error setting up facebook connection", e);
		}
		
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (uiHelper != null) {
			uiHelper.onResume();
		}
		
		// See weAreLeavingToAuthoriseTwitter: returning without a callback counts as a failed
		// Twitter login.
		if (weAreLeavingToAuthoriseTwitter) {
			weAreLeavingToAuthoriseTwitter = false;
			twitterConnectError();
		}
		
		// Records a screen view on every resume.
		Tracker tracker = ReedTracker.getInstance(getActivity());
		tracker.set(Fields.SCREEN_NAME, "ActivityPost");
		tracker.send(MapBuilder.createAppView().build());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (uiHelper != null) {
			uiHelper.onPause();
		}
	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (uiHelper != null) {
        	// The Facebook login activity returns here with
        	// Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE; forwarding it lets the session finish
        	// opening and fire the status callback.
        	uiHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (uiHelper != null) {
			uiHelper.onDestroy();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (uiHelper != null) {
			uiHelper.onSaveInstanceState(outState);
		}		
	}
	
	/**
	 * First Facebook stage: opens the session for reading with basic_info, using single sign-on
	 * with a fallback to the web dialog. The result comes through onActivityResult and then
	 * onSessionStateChange.
	 */
	protected void startFacebookReadPermissions() {
		try {
			Session currentSession = null;
			
			// reuse the active session only while it has not been opened yet, otherwise start a new one.
			if (Session.getActiveSession() != null && (Session.getActiveSession() == null || Session.getActiveSession().getState() == SessionState.CREATED || Session.getActiveSession().getState() == SessionState.CREATED_TOKEN_LOADED)) {
				currentSession = Session.getActiveSession();
			} else {
				currentSession = new Session.Builder(getActivity())
				.setApplicationId(eventEdition.getFacebookAppId())
				.build();
				Session.setActiveSession(currentSession);
				
			}
			
			List<String> permission = new ArrayList<String>();
			permission.add("basic_info");
			Session.OpenRequest openRequest = new Session.OpenRequest(this).setPermissions(permission)
					.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK)
					.setRequestCode(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE);
			
			
			currentSession.openForRead(openRequest);
		} catch (Exception e) {
			facebookConnectError();
			Log.e("UI", "Error trying to connect to facebook", e);
		}
	}
	
	/**
	 * Second stage, asking for publish_stream: a session that is not open is opened directly for
	 * publishing, and an open one is asked for the extra permission.
	 */
	protected void startFacebookWritePermissions() {
		try {
			Session currentSession = null;
			
			// reuse the active session only while it has not been opened yet, otherwise start a new one.
			if (Session.getActiveSession() != null && (Session.getActiveSession() == null || Session.getActiveSession().getState() == SessionState.CREATED || Session.getActiveSession().getState() == SessionState.CREATED_TOKEN_LOADED)) {
				currentSession = Session.getActiveSession();
			} else {
				currentSession = new Session.Builder(getActivity())
				.setApplicationId(eventEdition.getFacebookAppId())
				.build();
				Session.setActiveSession(currentSession);
				
			}
			
			List<String> permission = new ArrayList<String>();
			permission.add("publish_stream");
			
			if (!currentSession.isOpened()) {
				Session.OpenRequest openRequest = new Session.OpenRequest(this).setPermissions(permission)
						.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK)
						.setRequestCode(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE);
				currentSession.openForPublish(openRequest);
	
			} else {
				currentSession.requestNewPublishPermissions(new Session.NewPermissionsRequest(getActivity(), permission));
			}
		} catch (Exception e) {
			facebookConnectError();
			Log.e("UI", "Error trying to connect to facebook", e);
		}
	}
	
	/**
	 * The flag is set first so that onResume treats a return without a callback as a failure. The
	 * request token is fetched on an AsyncTask because it is a network call, and the
	 * authentication URL is then opened in a browser.
	 */
	protected void startTwitterLogin() {
		weAreLeavingToAuthoriseTwitter = true;
		
		ConfigurationBuilder builder = new ConfigurationBuilder();
		Log.i("UI","Twitter consumer key " + eventEdition.getTwitterKey());
		builder.setOAuthConsumerKey(eventEdition.getTwitterKey());
		builder.setOAuthConsumerSecret(eventEdition.getTwitterSecret());
		
		Configuration configuration = builder.build();
		
		TwitterFactory factory = new TwitterFactory(configuration);
		twitter = factory.getInstance();
		
		AsyncTask<Void, Void, Void> connectToTwitter = new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					// Sending the callback URL with the request makes Twitter redirect back to the
					// app, which lands in onNewIntent.
					token = twitter.getOAuthRequestToken(TWITTER_CALLBACK_URL);
				} catch (TwitterException e) {
					Log.e("UI", "Error connecting to twitter", e);
					// Cancelling sends control to onCancelled instead of onPostExecute.
					cancel(false);
				}
				return null;
			}
			
			@Override
			protected void onCancelled() {
				twitterConnectError();
			}
			
			@Override
			protected void onPostExecute(Void result) {
				// token is assigned only when the request succeeded.
				if (token != null) {
					Intent connect = new Intent(Intent.ACTION_VIEW, Uri.parse(token.getAuthenticationURL()));
					startActivity(connect);
				}
			}
			
		};
		
		connectToTwitter.execute();
	}
	
	
	/**
	 * When the session opens without error, the user is fetched first. Without publish_stream,
	 * write permission is requested, and granting it fires this callback again. With
	 * publish_stream and a pending request from facebookClicked, posting is turned on. A read-only
	 * login therefore takes two passes through here.
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		Log.i("UI", "Session state change.  Session state is " + state);
		
		if (state.isOpened() && exception == null) {
			Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
				// callback after Graph API response with user object
				@Override
				public void onCompleted(GraphUser user, Response response) {
					if (user != null) {
						try {
							String facebookUserName = user.getName();
							String facebookUserId = user.getId();
							Log.i("UI", "Facebook User: " + facebookUserName + " facebook User Id: " + facebookUserId);
							
							if (session.getPermissions().contains("publish_stream")) {
								Log.i("UI", "Facebook connection open, and we have publish_stream.");
								if (tryingToPostToFacebook) {
									facebookSuccess();
									tryingToPostToFacebook = false;
								}
							} else {
								Log.i("UI", "Facebook connection open, but we dont have publish_stream.  Requesting publish");
								startFacebookWritePermissions();
							}
						} catch (Exception e) {
							Log.e("UI", "Error trying to connect to facebook", e);
							facebookConnectError();
						}
					} else {
						Log.e("UI", "Got null user from facebook");
					}
				}
			});
	        // Runs the user request asynchronously; onCompleted runs when the response arrives.
	        Request.executeBatchAsync(request);	        
	        
		} else if (exception != null) {
			Log.e("UI", "Error logging into facebook!", exception);
			facebookConnectError();
		}
	}

	/**
	 * Not a Fragment callback: the host must forward its new intents here. The flag is cleared
	 * first so onResume doesn't report a failure. The request token and verifier are exchanged for
	 * an access token using the twitter and token fields from startTwitterLogin on this same
	 * instance.
	 */
	public void onNewIntent(Intent intent) {
		weAreLeavingToAuthoriseTwitter = false;
		
		Uri uri = intent.getData();
		if (uri != null && uri.toString().startsWith(TWITTER_CALLBACK_URL)) {
			final String verifier = uri.getQueryParameter(URL_TWITTER_OAUTH_VERIFIER);
			
			AsyncTask<Void, Void, Void> getAccessToken = new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						// Get the access token
						AccessToken accessToken = twitter.getOAuthAccessToken(token, verifier);
						// Stored through ReedService, where twitterClicked and postComment later
						// read it.
						ReedService.setTwitterAccessToken(accessToken, getActivity());
						
						Log.i("UI", "Twitter Login successfull");
						
					} catch (Exception e) {
						Log.e("UI", "Twitter Login Error", e);
						// Cancelling sends control to onCancelled and shows the error instead of
						// turning Twitter posting on.
						cancel(false);
					}
					return null;
				}

				@Override
				protected void onCancelled() {
					twitterConnectError();
				}
				
				@Override
				protected void onPostExecute(Void result) {
					twitterSuccess();
				}
			};
			
			getAccessToken.execute();
		}
	}

	
	/**
	 * Implemented by a host that wants to know when a comment was posted successfully.
	 */
	public interface CommentFragmentHostActivity {
		public void postSuccessfull();
	}
}
