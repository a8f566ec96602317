/*
 * Drives the own-profile screen through Robolectric against the test backend. The cases are a
 * first profile created from the dashboard prompt, validation that blocks posting, and a photo
 * picked from the gallery or the camera and uploaded with the post. They also cover a saved
 * profile's counts and linked screens, and dialogs that must close when a post fails or the screen
 * goes away. Each test either fills a new profile through the views or seeds one through
 * saveProfileOf. It then inspects the backend's recorded profiles and uploads, ReedService's
 * stored data, toasts and dialogs.
 */
package au.com.ellaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;

import au.com.ellaro.MediaScanner;
import au.com.ellaro.R;
import au.com.ellaro.domain.EventEditionId;
import au.com.ellaro.domain.MyProfile;
import au.com.ellaro.domain.Person;
import au.com.ellaro.services.ReedService;

import backend.Backend;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyProfileTest extends VisitorSteps {

	/**
	 * Image file read relative to the working directory; the gallery test serves its bytes through
	 * a registered content stream, and the camera test copies it to the capture output path.
	 */
	private static final File PHOTO = new File("stubs/server/data/images/avatar.png");

	@Test
	public void firstProfileIsPromptedCheckedPostedWithItsPhotoAndListedInPeople() throws Exception {
		Activity dashboard = start(DashboardActivity.start(app));
		dashboard.findViewById(R.id.dashboard_profile_button).performClick();
		Activity prompt = startNext(dashboard);
		menu(prompt, R.id.menu_create_profile);
		// Choosing create from the prompt must finish the prompt, so going back from the profile
		// screen does not return to it.
		assertTrue(prompt.isFinishing());
		MyProfileActivity profile = startNext(prompt);
		// Once the prompt has been answered, a second tap on the dashboard button opens the
		// generated MyProfileActivity_ directly rather than the prompt.
		dashboard.findViewById(R.id.dashboard_profile_button).performClick();
		assertEquals(MyProfileActivity_.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

		profile.firstNameText.setText("Ann");
		profile.lastNameText.setText("Lee");
		profile.postionText.setText("Chef");
		// The header name and job lines follow the edit fields as they are typed; with no company
		// the job line is the position alone, and once a company is set it becomes position,
		// comma, company.
		assertEquals("Ann Lee", profile.nameText.getText().toString());
		assertEquals("Chef", profile.jobAndCompanyText.getText().toString());
		menu(profile, R.id.menu_post);
		// Posting without a company fails validation; the message is read from the second text of
		// the shown dialog.
		assertEquals(app.getString(R.string.profile_validation_error), dialogTexts().get(1));
		profile.companyText.setText("Cafe");
		assertEquals("Chef, Cafe", profile.jobAndCompanyText.getText().toString());
		profile.emailText.setText("ann@cafe");
		menu(profile, R.id.menu_post);
		// An address with no dot after the @ is rejected by its own email check, and neither
		// failed post reaches the backend.
		assertEquals(app.getString(R.string.profile_email_error), dialogTexts().get(1));
		assertTrue(backend.getProfiles().isEmpty());

		profile.findViewById(R.id.profile_add_photo).performClick();
		IntentForResult chooser = shadowOf(profile).getNextStartedActivityForResult();
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// The gallery result is a content URI, so the resolver shadow must serve the image's bytes
		// for it before the result is delivered, or the upload would have nothing to read.
		shadowOf(app.getContentResolver()).registerInputStream(picked, new FileInputStream(PHOTO));
		// Delivering RESULT_OK with the picked URI as the data imitates the chooser returning a
		// gallery pick.
		shadowOf(profile).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
		profile.emailText.setText("ann@cafe.com.au");
		menu(profile, R.id.menu_post);

		assertEquals(1, backend.getUploads().size());
		String photoUrl = backend.getProfiles().get(0).get("ProfileImageUrl").getAsString();
		// The posted profile's image URL must end with the name of the single recorded upload,
		// proving that the post carried the uploaded photo's URL.
		assertTrue(photoUrl.endsWith("/uploads/" + backend.getUploads().get(0)));
		assertEquals(app.getString(R.string.profile_updated), ShadowToast.getTextOfLatestToast());
		Person ann = null;
		// The loop keeps the last person with the new profile's name; if none matches, ann stays
		// null and the next line fails the test.
		for (Person person : ReedService.getAllPeopleForEventEdition(ReedService.getAppEventEditionId(app), app).getList()) {
			ann = "Ann Lee".equals(person.getName()) ? person : ann;
		}
		assertEquals(photoUrl, ann.getProfileImageUrl());
		assertTrue(texts(((PeopleActivity) start(PeopleActivity.start(app))).listView).contains("Ann Lee"));
	}

	@Test
	public void savedProfileLoadsCountsOpensItsListsAndKeepsEdits() throws Exception {
		// Seeds a complete profile so the screen opens filled in and a post passes validation.
		saveProfileOf("user-tom");
		EventEditionId sydney = ReedService.getAppEventEditionId(app);
		// One exhibitor favourite, one person favourite and one exhibitor note produce the counts
		// 2 and 1 checked below; the comment count of 4 is not seeded here.
		ReedService.addFavourite(ReedService.getExhibitors(sydney, app).getList().get(0), app);
		ReedService.addFavourite(ReedService.getAllPeopleForEventEdition(sydney, app).getList().get(0), app);
		ReedService.saveExhibitorNotes(ReedService.getExhibitors(sydney, app).getList().get(1), "Samples", app);

		MyProfileActivity profile = start(MyProfileActivity.start(app));
		assertEquals("Tom Nguyen", profile.nameText.getText().toString());
		assertEquals("Owner, Corner Gifts", profile.jobAndCompanyText.getText().toString());
		assertEquals("2", profile.favouritesText.getText().toString());
		assertEquals("1", profile.notesText.getText().toString());
		assertEquals("4", profile.commentsText.getText().toString());
		tap(profile, "Favourites");
		assertEquals(FavouritesActivity_.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		tap(profile, "Notes");
		assertEquals(NotedActivity_.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		tap(profile, "Comments");
		// The comments screen is keyed by the app user id that saveProfileOf stored, passed as
		// EXTRA_USER.
		assertEquals("user-tom", shadowOf(profile).getNextStartedActivity().getStringExtra("EXTRA_USER"));

		tap(profile, "About");
		IntentForResult about = shadowOf(profile).getNextStartedActivityForResult();
		MyProfileAboutActivity editor = start(about.intent);
		editor.descriptionText.setText("Gifts for every corner.");
		menu(editor, R.id.menu_done);
		assertTrue(editor.isFinishing());
		// The editor's result code and intent are handed back by hand, because Robolectric does
		// not route one activity's result to another.
		shadowOf(profile).receiveResult(about.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("Gifts for every corner.", profile.aboutText.getText().toString());

		profile.firstNameText.setText("Tommy");
		// Leaving the screen must keep unposted edits: a fresh screen shows both the changed first
		// name and the about text.
		leave(profile);
		MyProfileActivity again = start(MyProfileActivity.start(app));
		assertEquals("Tommy", again.firstNameText.getText().toString());
		assertEquals("Gifts for every corner.", again.aboutText.getText().toString());
	}

	@Test
	public void aPhotoFromTheCameraIsUploadedWithThePost() throws Exception {
		saveProfileOf("user-tom");
		// A fake camera activity registered for ACTION_IMAGE_CAPTURE makes the screen's chooser
		// offer a capture intent, and MediaScanner is registered as the provider for the media
		// store authority.
		ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Capture");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
		IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		capture.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, capture);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);

		MyProfileActivity profile = start(MyProfileActivity.start(app));
		profile.findViewById(R.id.profile_add_photo).performClick();
		IntentForResult chooser = shadowOf(profile).getNextStartedActivityForResult();
		// The capture intent is the first of the chooser's initial intents; its EXTRA_OUTPUT URI
		// names the file the camera would write, so copying the image there plays the camera's
		// part.
		Intent shot = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		Files.copy(PHOTO.toPath(), new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// A camera result carries no data intent, so the screen must read the photo from the
		// output file it chose itself.
		shadowOf(profile).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		menu(profile, R.id.menu_post);

		assertEquals(1, backend.getUploads().size());
		assertTrue(backend.getProfiles().get(0).get("ProfileImageUrl").getAsString().endsWith(backend.getUploads().get(0)));
	}

	@Test
	public void aFailedPostOrLeavingMidPostLeavesNoProgressDialog() throws Exception {
		saveProfileOf("user-tom");
		MyProfileActivity profile = start(MyProfileActivity.start(app));
		// With the backend stopped the post fails with a No connection dialog, and the first
		// dialog shown, which is checked next, must be dismissed by then.
		backend.stop();
		menu(profile, R.id.menu_post);
		assertTrue(dialogTexts().contains("No connection"));
		assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());

		// A fresh backend is assigned to the field so that the rest of the test runs against a
		// live one.
		backend = Backend.start();
		ActivityController<MyProfileActivity_> leaving = Robolectric.buildActivity(MyProfileActivity_.class, MyProfileActivity.start(app)).setup();
		settle();
		// The post is clicked through the decor view, and the activity is then paused, stopped and
		// destroyed before settle lets the post's work finish; no dialog may be left showing for a
		// destroyed screen.
		leaving.get().getWindow().getDecorView().findViewById(R.id.menu_post).performClick();
		leaving.pause().stop().destroy();
		settle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Fills and saves the stored profile through ReedService, keeping any other fields getProfile
	 * returned; the given id becomes the app user id that the comments screen later receives.
	 */
	private void saveProfileOf(String appUserId) throws Exception {
		MyProfile saved = ReedService.getProfile(app);
		saved.setAppUserId(appUserId);
		saved.setFirstName("Tom");
		saved.setLastName("Nguyen");
		saved.setJobTitle("Owner");
		saved.setCompany("Corner Gifts");
		saved.setEmail("tom@cornergifts.com.au");
		ReedService.saveProfile(saved, app);
	}
}
