/*
 * Drives the live screens against backend: the paged activity feed, and the comment form with its
 * exhibitor and session pickers, a photo from gallery or camera, and sharing to Twitter and
 * Facebook. It also covers the alerts list, the social links and GCM push. Tests set state through
 * ReedService and the Robolectric shadows and act on views. They then check the backend's record
 * of calls, uploads and tweets, along with dialogs, toasts, logs and started intents. Helpers do
 * what a user or the system would: pick runs a picker screen for a result, showLoadingRow and pull
 * page and reload the feed, and deliver plays a push message through the receiver and its service.
 */
package au.com.ellaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.ellaro.AppHarness;
import au.com.ellaro.MediaScanner;
import au.com.ellaro.R;
import au.com.ellaro.domain.ActivityItem;
import au.com.ellaro.domain.MyProfile;
import au.com.ellaro.services.ReedService;
import au.com.ellaro.ui.gcm.GcmIntentService;

import com.facebook.Session;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import twitter4j.auth.AccessToken;

/** Live: the activity feed, posting a comment (photo, Twitter, Facebook), alerts, social and push. */
public class LiveTest extends AppHarness {

	/**
	 * This image file's bytes serve as the gallery photo and are copied into the camera's output
	 * file.
	 */
	private static final File PHOTO = new File("stubs/server/data/images/product.png");

	@Before
	public void freshDevice() {
		// The Facebook SDK keeps its active session statically, so clearing it stops one test's
		// sign-in carrying into the next.
		Session.setActiveSession(null);
		// Registers MediaScanner as the provider for the MediaStore authority, so media URIs the
		// app resolves reach it.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	@Test
	public void feedPagesToItsEndReloadsWhenPulledAndOpensAnItem() throws Exception {
		chooseEdition(0);
		Activity dashboard = start(launcherIntent());
		dashboard.findViewById(R.id.dashboard_live_button).performClick();
		LiveActivity live = startNext(dashboard);
		assertEquals("Activity", live.getTitle());
		ListView list = (ListView) live.findViewById(R.id.activity_list);
		// The first page holds five feed items plus the loading row at the end.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals(Arrays.asList("Tom Nguyen", "Acme sold out of bowls", "Acme Homewares"), texts(row(list, 0)).subList(0, 3));
		showLoadingRow(list);
		// The next page adds five items and keeps the loading row: 10 + 1 = 11.
		assertEquals(11, list.getAdapter().getCount());
		showLoadingRow(list);
		// The third page brings two more items and ends paging. The loading row is gone, all 12
		// rows are items, and the last one is at index 11.
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("Welcome to the fair!", item(list, 11).getMessage());
		// There is one GetActivityItems call per page.
		assertEquals(3, count(backend.getCalls(), "GetActivityItems"));

		// Position 7 is an item with a photo; its page shows the photo once loaded and hides the
		// spinner.
		list.performItemClick(null, 7, 0);
		Activity page = startNext(live);
		assertEquals(Arrays.asList("Tom Nguyen", "Acme Homewares", "200 min after opening", "The Acme tea towels are lovely"),
				texts(page).subList(0, 4));
		waitForImage((ImageView) page.findViewById(R.id.activity_image));
		assertEquals(View.GONE, page.findViewById(R.id.activity_image_progress).getVisibility());
		list.performItemClick(null, 1, 0);
		assertTrue(texts(startNext(live)).contains("Opening keynote"));

		// Pulling reloads only the first page, back to six rows, with a fourth call.
		pull(list);
		assertEquals(6, list.getAdapter().getCount());
		assertEquals(4, count(backend.getCalls(), "GetActivityItems"));
	}

	@Test
	public void aFailedNextPageShowsTheErrorAndAddsNothing() throws Exception {
		chooseEdition(0);
		LiveActivity live = start(LiveActivity.start(app));
		ListView list = (ListView) live.findViewById(R.id.activity_list);
		backend.stop();
		showLoadingRow(list);
		// The failed page keeps the five loaded items and drops the loading row: 6 − 1 = 5.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Tom Nguyen", item(list, 0).getName());
		assertEquals("No connection", dialogTitle());
	}

	@Test
	public void postFromLiveChecksTheFormUploadsThePhotoAndHeadsTheFeed() throws Exception {
		chooseEdition(0);
		LiveActivity live = start(LiveActivity.start(app));
		assertEquals("Comment", showTab(live, 1));
		// The form checks the profile before the text. Without a saved name it stops at No
		// profile, and only after saveProfile does it report the empty comment.
		post(live);
		assertEquals("No profile", dialogTitle());
		saveProfile();
		post(live);
		assertEquals("No comment", dialogTitle());

		type(live, "Lovely tea towels");
		live.findViewById(R.id.comment_exhibitor).performClick();
		// Row 0 of the exhibitor picker is the first exhibitor in list order, which the field then
		// shows.
		pick(live, 0);
		assertEquals("Acme Homewares", ((TextView) live.findViewById(R.id.comment_exhibitor)).getText().toString());
		live.findViewById(R.id.comment_photo).performClick();
		IntentForResult chooser = shadowOf(live).getNextStartedActivityForResult();
		// The photo button opens a chooser whose wrapped intent is ACTION_GET_CONTENT.
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		Uri gallery = Uri.parse("content://media/external/images/media/7");
		byte[] photo = Files.readAllBytes(PHOTO.toPath());
		// The resolver must serve the gallery URI before the result arrives, because the app reads
		// the image from it.
		shadowOf(app.getContentResolver()).registerInputStreamSupplier(gallery, () -> new ByteArrayInputStream(photo));
		shadowOf(live).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(gallery));
		waitForImage((ImageView) live.findViewById(R.id.comment_image));
		// Posting uploads the photo once and calls PostActivity after it. It then resets the form
		// to empty text, the exhibitor prompt and no image.
		post(live);

		assertEquals(1, backend.getUploads().size());
		assertEquals("PostActivity", last(backend.getCalls()));
		assertEquals("Comment posted", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) live.findViewById(R.id.comment_text)).getText().toString());
		assertEquals("Which stand?", ((TextView) live.findViewById(R.id.comment_exhibitor)).getText().toString());
		assertEquals(View.GONE, live.findViewById(R.id.comment_image).getVisibility());

		assertEquals("Activity", showTab(live, 0));
		ListView list = (ListView) live.findViewById(R.id.activity_list);
		pull(list);
		ActivityItem first = item(list, 0);
		assertEquals("Lovely tea towels", first.getMessage());
		// The new item links the photo under /uploads/ on the backend, by the name recorded for
		// the upload.
		assertEquals(backend.getBase() + "/uploads/" + backend.getUploads().get(0), first.getMessageImageUrl());
		// The row shows the name saved by saveProfile.
		assertEquals(Arrays.asList("Vera Visitor", "Lovely tea towels", "Acme Homewares", "View photo"), texts(row(list, 0)).subList(0, 4));
	}

	@Test
	public void commentSignsInToTwitterThenTweetsAndPostsToFacebookWithTheCameraPhoto() throws Exception {
		chooseEdition(0);
		saveProfile();
		Intent open = CommentActivity.start(app, ReedService.getExhibitors(ReedService.getAppEventEditionId(app), app).getList().get(2));
		// The activity is built through a controller so the test can later replay the return from
		// the browser on the same instance.
		ActivityController<CommentActivity_> controller = Robolectric.buildActivity(CommentActivity_.class, open).setup();
		settle();
		CommentActivity comment = controller.get();
		assertEquals("Cedar Furniture", ((TextView) comment.findViewById(R.id.comment_exhibitor)).getText().toString());
		comment.findViewById(R.id.comment_session).performClick();
		pick(comment, 1);
		assertEquals("Design panel", ((TextView) comment.findViewById(R.id.comment_session)).getText().toString());

		comment.findViewById(R.id.comment_twitter).performClick();
		settle();
		Intent browser = shadowOf(comment).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString(), browser.getDataString().startsWith(backend.getBase() + "/oauth/authenticate?oauth_token="));
		// Redirects are not followed, so the callback URI can be read from the Location header
		// instead of being fetched.
		HttpURLConnection signIn = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		signIn.setInstanceFollowRedirects(false);
		Uri callback = Uri.parse(signIn.getHeaderField("Location"));
		assertEquals("oauth://reed-twitter-connect", callback.getScheme() + "://" + callback.getHost());
		// Pausing, stopping, delivering the callback as a new intent and restarting mimics the
		// browser handing control back. Afterwards the access token is stored and no error toast
		// shows.
		controller.pause().stop().newIntent(new Intent(Intent.ACTION_VIEW, callback)).restart().start().resume();
		settle();
		assertTrue(ReedService.hasTwitterAccessToken(app));
		assertNull(ShadowToast.getTextOfLatestToast());

		comment.findViewById(R.id.comment_facebook).performClick();
		settle();
		// Connecting Facebook requests the publish_stream permission.
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_stream"));

		// With a camera registered, the chooser offers it as an initial intent. The test fills
		// that intent's EXTRA_OUTPUT file, then returns a result with no data, so the app reads
		// the photo from the file.
		cameraApp();
		comment.findViewById(R.id.comment_photo).performClick();
		IntentForResult chooser = shadowOf(comment).getNextStartedActivityForResult();
		Parcelable[] cameras = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		Uri output = ((Intent) cameras[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(PHOTO.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		shadowOf(comment).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		waitForImage((ImageView) comment.findViewById(R.id.comment_image));

		// The log is cleared so that the first Facebook entry is the one this post writes.
		ShadowLog.clear();
		type(comment, "Solid benches");
		post(comment);
		assertEquals(1, backend.getUploads().size());
		// The tweet joins the text, the chosen session, the edition's hashtag and a photo mark.
		// The Facebook message names the event instead of the hashtag, and the screen finishes
		// after posting.
		assertEquals(Arrays.asList("Solid benches - at Design panel #tradefair101 [photo]"), backend.getTweets());
		assertTrue(ShadowLog.getLogsForTag("Facebook").get(0).msg
				.startsWith("Posted photo: message=\"Solid benches - at Design panel at Spring Trade Fair Sydney\", photo attached: yes"));
		assertTrue(comment.isFinishing());
	}

	@Test
	public void aTweetOverTheLimitIsRefusedAndNothingIsPosted() throws Exception {
		chooseEdition(0);
		saveProfile();
		// A stored token means the Twitter button starts no sign-in.
		ReedService.setTwitterAccessToken(new AccessToken("access-token", "access-secret"), app);
		CommentActivity comment = start(CommentActivity.start(app, ReedService.getExhibitors(ReedService.getAppEventEditionId(app), app).getList().get(2)));
		comment.findViewById(R.id.comment_twitter).performClick();
		assertNull(shadowOf(comment).getNextStartedActivity());
		// The 110 x's are refused before anything is sent: there is no PostActivity call, no
		// upload and no tweet, and the screen stays open.
		type(comment, new String(new char[110]).replace('\0', 'x'));
		post(comment);
		assertEquals("Too long for Twitter", dialogTitle());
		assertFalse(backend.getCalls().contains("PostActivity"));
		assertTrue(backend.getUploads().isEmpty() && backend.getTweets().isEmpty());
		assertFalse(comment.isFinishing());
	}

	@Test
	public void facebookShowsOnlyWhenTheEditionHasAnAppId() throws Exception {
		chooseEdition(0);
		Intent open = CommentActivity.start(app, ReedService.getExhibitors(ReedService.getAppEventEditionId(app), app).getList().get(0));
		assertEquals(View.VISIBLE, start(open).findViewById(R.id.comment_facebook).getVisibility());
		chooseEdition(1);
		// Edition 1 has no Facebook app id, so the option is also hidden on the live screen's
		// comment tab.
		assertEquals(View.GONE, start(LiveActivity.start(app)).findViewById(R.id.comment_facebook).getVisibility());
	}

	@Test
	public void alertsListTheSentNotificationsNewestFirstAndSocialOpensTheLinks() throws Exception {
		chooseEdition(0);
		LiveActivity live = start(LiveActivity.start(app));
		assertEquals("Alerts", showTab(live, 2));
		ListView alerts = (ListView) live.findViewById(R.id.alerts_list);
		assertEquals(3, alerts.getAdapter().getCount());
		// Alerts are ordered newest first, and the first text of each row is its title.
		assertEquals(Arrays.asList("Last day", "Keynote moved", "Doors open"),
				Arrays.asList(texts(row(alerts, 0)).get(0), texts(row(alerts, 1)).get(0), texts(row(alerts, 2)).get(0)));
		alerts.performItemClick(null, 1, 0);
		List<String> alert = texts(startNext(live));
		assertEquals("Keynote moved", alert.get(0));
		// The detail shows the title, a non-empty second line, then the message.
		assertFalse(alert.get(1).isEmpty());
		assertEquals("The keynote has moved to the Main Stage.", alert.get(2));

		assertEquals("Social", showTab(live, 3));
		assertEquals("#tradefair101", ((TextView) live.findViewById(R.id.social_hashtag)).getText().toString());
		int[] buttons = { R.id.social_twitter_button, R.id.social_facebook_button, R.id.social_youtube_button, R.id.social_google_plus_button,
				R.id.social_pinterest_button };
		String[] links = { "twitter", "facebook", "youtube", "plus", "pinterest" };
		// The two arrays run in step: each button must open the edition's https link for the
		// service named at the same index.
		for (int i = 0; i < buttons.length; i++) {
			live.findViewById(buttons[i]).performClick();
			assertEquals("https://" + links[i] + ".example/tradefair", shadowOf(live).getNextStartedActivity().getDataString());
		}
	}

	@Test
	public void aFailedAlertsLoadShowsTheErrorAndAnEmptyList() throws Exception {
		chooseEdition(1);
		backend.stop();
		// startAlerts opens the live screen on its alerts tab.
		LiveActivity live = start(LiveActivity.startAlerts(app));
		assertEquals("Alerts", live.getTitle());
		assertEquals("No connection", dialogTitle());
		// The load error shows a dialog but the screen stays open, with the empty view shown and
		// the spinner hidden.
		assertFalse(live.isFinishing());
		assertEquals(0, ((ListView) live.findViewById(R.id.alerts_list)).getCount());
		assertTrue(live.findViewById(R.id.alerts_empty).isShown());
		assertEquals(View.GONE, live.findViewById(R.id.alerts_progress).getVisibility());
	}

	@Test
	public void anAlertPushedIsNotifiedAndOpensLiveOnTheAlertsTab() throws Exception {
		chooseEdition(0);
		// The message's alert extra becomes the notification's text.
		List<Notification> shown = deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("alert", "Hall B opens at noon"));
		assertEquals(1, shown.size());
		assertEquals("Hall B opens at noon", String.valueOf(shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
		Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();

		// The notification's intent opens the live screen on the alerts tab.
		assertEquals("Alerts", start(open).getTitle());
		ActivityController<LiveActivity_> running = Robolectric.buildActivity(LiveActivity_.class, LiveActivity.start(app)).setup();
		settle();
		assertEquals("Activity", running.get().getTitle());
		// A live screen already running on the feed switches to alerts when the same intent
		// arrives as a new intent.
		running.newIntent(open);
		settle();
		assertEquals("Alerts", running.get().getTitle());
	}

	@Test
	public void aPushedMessageWithoutExtrasPostsNothing() throws Exception {
		// Without extras, the service posts no notification.
		assertTrue(deliver(new Intent("com.google.android.c2dm.intent.RECEIVE")).isEmpty());
	}

	/**
	 * Gives the profile a name, which passes the form's profile check and appears on posted rows.
	 */
	private void saveProfile() throws Exception {
		MyProfile profile = ReedService.getProfile(app);
		profile.setFirstName("Vera");
		profile.setLastName("Visitor");
		ReedService.saveProfile(profile, app);
	}

	/** Sends the message as GCM does and runs the service the receiver starts. */
	private List<Notification> deliver(Intent message) {
		// setPackage confines the broadcast to this app's receiver, which must start
		// GcmIntentService. The service is then built and its intent handled on the test thread.
		app.sendOrderedBroadcast(message.setPackage(app.getPackageName()), null);
		settle();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
		// Returns every notification the manager holds.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * Tests compare the returned title to tell which tab is showing.
	 */
	private static CharSequence showTab(LiveActivity live, int tab) {
		live.getSupportActionBar().setSelectedNavigationItem(tab);
		settle();
		return live.getTitle();
	}

	/**
	 * Lets the package manager resolve ACTION_IMAGE_CAPTURE to one activity, so the photo chooser
	 * has a camera to offer.
	 */
	private void cameraApp() {
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "com.example.camera.Capture";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
	}

	/** Runs the list screen asked for a result, taps its row and hands its answer back. */
	private static void pick(Activity from, int row) throws Exception {
		IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
		@SuppressWarnings("unchecked")
		Class<Activity> screen = (Class<Activity>) Class.forName(asked.intent.getComponent().getClassName());
		ActivityController<Activity> picker = Robolectric.buildActivity(screen, asked.intent);
		// The caller is set before setup, so the picker has a caller from creation on.
		shadowOf(picker.get()).setCallingActivity(from.getComponentName());
		picker.setup();
		settle();
		// The row index is passed as the position, with id 0.
		firstList(picker.get().getWindow().getDecorView()).performItemClick(null, row, 0);
		assertTrue(picker.get().isFinishing());
		// Hands the picker's result code and intent back to the caller, as a result from a real
		// picker would arrive.
		shadowOf(from).receiveResult(asked.intent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
		settle();
	}

	/**
	 * Searches depth-first and returns the first ListView in child order, or null if there is
	 * none. A view that is not a ViewGroup ends the loop at once.
	 */
	private static ListView firstList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = firstList(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * The live comment tab and CommentActivity both use comment_text, so one helper fills either.
	 */
	private static void type(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.comment_text)).setText(text);
	}

	private static void post(Activity screen) {
		shadowOf(screen).clickMenuItem(R.id.menu_post);
		settle();
	}

	/**
	 * Fails at once if no alert dialog has been shown.
	 */
	private static String dialogTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		return shadowOf(dialog).getTitle().toString();
	}

	private static View row(ListView list, int position) {
		// Builds a new row view with no view to reuse, so a row can be read whether or not it is
		// on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static ActivityItem item(ListView list, int position) {
		return (ActivityItem) list.getAdapter().getItem(position);
	}

	/** Brings the list's last row, the loading row while more pages remain, into view. */
	private static void showLoadingRow(ListView list) {
		// The counts seen in the feed tests show that building this row's view is what fetches the
		// next page.
		row(list, list.getAdapter().getCount() - 1);
		settle();
	}

	/** Pulls the list down from its top, then lets the first page load. */
	private static void pull(ListView list) {
		long now = SystemClock.uptimeMillis();
		// The gesture goes down near the top, makes a small move, drags long to 900, then releases
		// there, all with the same timestamp.
		float[] ys = { 10, 20, 900, 900 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i], 10, ys[i], 0));
		}
		// Settles so the reload finishes; the feed test then sees six rows and one more call.
		showLoadingRow(list);
	}

	/** Picasso loads on its own threads: waits until the image is shown. */
	private static void waitForImage(ImageView image) throws InterruptedException {
		// Waits at most 200 times for 50 ms, about ten seconds, then fails if the image never
		// showed.
		for (int i = 0; i < 200 && image.getDrawable() == null; i++) {
			Thread.sleep(50);
			settle();
		}
		assertNotNull(image.getDrawable());
		assertEquals(View.VISIBLE, image.getVisibility());
	}

	private static int count(List<String> calls, String method) {
		// Counts exact matches of the method name among the recorded calls.
		int n = 0;
		for (String call : calls) {
			n += call.equals(method) ? 1 : 0;
		}
		return n;
	}

	/**
	 * The list must not be empty.
	 */
	private static String last(List<String> list) {
		return list.get(list.size() - 1);
	}
}
