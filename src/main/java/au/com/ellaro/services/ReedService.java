package au.com.ellaro.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.LruCache;

import au.com.ellaro.R;
import au.com.ellaro.domain.ActivityList;
import au.com.ellaro.domain.ActivityPage;
import au.com.ellaro.domain.Comment;
import au.com.ellaro.domain.CommentModel;
import au.com.ellaro.domain.CompanyProductsPage;
import au.com.ellaro.domain.DevicePushNotificationRegistration;
import au.com.ellaro.domain.Event;
import au.com.ellaro.domain.EventEdition;
import au.com.ellaro.domain.EventEditionDescription;
import au.com.ellaro.domain.EventEditionId;
import au.com.ellaro.domain.EventEditionInfo;
import au.com.ellaro.domain.EventId;
import au.com.ellaro.domain.Exhibitor;
import au.com.ellaro.domain.ExhibitorActivityPage;
import au.com.ellaro.domain.ExhibitorsList;
import au.com.ellaro.domain.MyProfile;
import au.com.ellaro.domain.Person;
import au.com.ellaro.domain.PersonActivityPage;
import au.com.ellaro.domain.PersonList;
import au.com.ellaro.domain.ProductList;
import au.com.ellaro.domain.ProgramSession;
import au.com.ellaro.domain.PushNotification;
import au.com.ellaro.domain.SentNotifications;
import au.com.ellaro.domain.SessionActivityPage;
import au.com.ellaro.domain.SessionList;
import au.com.ellaro.domain.WebserviceResult;
import au.com.ellaro.services.googleanalytics.ReedTracker;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import twitter4j.auth.AccessToken;

/**
 * The main service to power the application
 */
public class ReedService {
	private static final String PREF_TWITTER_TOKEN = "PREF_TWITTER_TOKEN", PREF_GA_UA = "PREF_GA_UA",
			PREF_TWITTER_TOKEN_SECRET = "PREF_TWITTER_TOKEN_SECRET", PREF_SELECTED_FLOOR = "PREF_SELECTED_FLOOR",
			PREF_CREATE_PROFILE = "PREF_CREATE_PROFILE", PREF_LAST_DOWNLOAD_TIME = "PREF_LAST_DOWNLOAD_TIME",
			PREF_EVENT_EDITION = "PREF_EVENT_EDITION", PREF_EXHIBITOR_NOTES = "PREF_EXHIBITOR_NOTES",
			PREF_EVENT_EDITION_NAME = "PREF_EVENT_EDITION_NAME", PREF_NOTE_COUNT = "PREF_NOTE_COUNT",
			PREF_FAVOURITE_COUNT = "PREF_FAVOURITE_COUNT",
			REED_PREFS_FILE = "Reed-prefs",
			PREF_SESSION_NOTES = "PREF_SESSION_NOTES";
	
	/**
	 * The base URL of the service
	 */
	public static final String BASE_URL = "https://service.example";
	
	private static EllaRoWebservice ws;
	
	/**
	 * A SimpleDateFormat to format a date into a day string (eg "Wed, June 12")
	 */
	public static SimpleDateFormat SHORT_DAY_FORMAT = new SimpleDateFormat("EEE, MMMM d", Locale.ENGLISH);
	
	/**
	 * @return the singleton instance of the EllaRoWebservice used to communicate with the reed server over the network
	 */
	private static EllaRoWebservice getWebservice() {
		// The instance is created lazily without synchronization. Concurrent first calls may each
		// create one instance.
		if (ws == null) {
			ws = new EllaRoWebservice_();
		}
		return ws;
	}
	
	/**
	 * This is a test switch. setNetworkFails turns it on.
	 */
	private static boolean networkThrowsErrors = false;
	/**
	 * Expiring reads treat cache files older than this as absent. Tests can change it through
	 * setCacheTimeout.
	 */
	private static long cacheTimeout = TimeUnit.HOURS.toMillis(4);
	/**
	 * This holds at most five deserialized results, keyed by cache key, shared by all callers in
	 * the process.
	 */
	private static LruCache<String, Object> memoryCache = new LruCache<String, Object>(5);

	private static void networkThrowError() throws IOException {
		if (networkThrowsErrors) {
			throw new IOException("networkThrowsErrors is set to true for unit testing purposees");
		}
	}

	@SuppressWarnings("unchecked")
	private static Object getCachedResults(String wsMethod, boolean expireContent, Context context) throws StreamCorruptedException, FileNotFoundException, IOException, ClassNotFoundException {
		// This returns null when there is no file or when the file is too old for an expiring
		// read. Callers treat null as "must fetch".
		Object cachedVersion = null;
		
		// The cache key is used directly as the file name. Keys such as "Exhibitors-12" and
		// "my-profile" share one directory, so every key must be unique across all callers.
		File cacheFile = getCacheFile(wsMethod, context);
		if (cacheFile.exists()) {
			// Content older than cacheTimeout is treated as absent only when expireContent is
			// true. With the default of four hours, a file written at 09:00 is served until 13:00
			// and then ignored, so the caller goes back to the network. Callers that pass false
			// get the file no matter how old it is.
			if (!expireContent || (System.currentTimeMillis() - cacheFile.lastModified() <= cacheTimeout)) {
				// The memory cache is checked only after the file passes the existence and age
				// test. Deleting the file therefore hides the in-memory copy too, even though that
				// copy is never dropped here.
				cachedVersion = memoryCache.get(wsMethod);
				if (cachedVersion == null) {
					FileInputStream file = new FileInputStream(cacheFile);
					try {
						ObjectInputStream input = new ObjectInputStream(file);
						cachedVersion = input.readObject();
						// The result read from disk is kept in memory under the same key, so a
						// later read skips deserialization until the LruCache evicts it. The cache
						// holds five entries.
						memoryCache.put(wsMethod, cachedVersion);
					} finally {
						// Closed even when a corrupt file fails the stream header.
						file.close();
					}
				}
			}
			
		}
		return cachedVersion;
	}

	/**
	 * This always returns a path. The file may not exist.
	 */
	private static File getCacheFile(String wsMethod, Context context) {
		// The same directory is built by clearCache. Both must use the "http-cache" name, or
		// clearing would miss entries.
		File cacheDir = new File(context.getCacheDir(), "http-cache");
		// The result of mkdir is ignored. It returns false when the directory already exists,
		// which is the normal case after the first call.
		cacheDir.mkdir();
		return new File(cacheDir, wsMethod);
	}

	private static void cacheResults(String wsMethod, Object toCache, Context context) throws FileNotFoundException, IOException {
		File cacheFile = getCacheFile(wsMethod, context);
		// Writing replaces the whole file. The disk copy is written before the memory copy, so a
		// failed write leaves memory unchanged and the exception goes to the caller.
		ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(cacheFile));
		try {
			output.writeObject(toCache);
		} finally {
			output.close();
		}
		// The memory copy is the same object that was passed in. Later changes to it by the caller
		// are seen by readers of this key until it is evicted.
		memoryCache.put(wsMethod, toCache);
	}

	private static void removeCachedResults(String wsMethod, Context context) {
		File cacheFile = getCacheFile(wsMethod, context);
		// The result of delete is logged, not thrown. Removing a key that has no file is harmless.
		boolean result = cacheFile.delete();
		Log.i("Service", "Removing file " + cacheFile.toString() + " got result " + result);
	}

	private static Object logNetworkErrorAndTryCache(Context context, String methodID, Exception e) throws StreamCorruptedException,
			FileNotFoundException, IOException, ClassNotFoundException {
		Log.e("Service", "Got exception doing network call.  Trying cache", e);
		// This reads the cache with expiry turned off, so a stale copy that the first lookup
		// rejected is still returned when the network call fails.
		Object toReturn = getCachedResults(methodID, false, context);
		if (toReturn == null) {
			// The original exception is kept as the cause. Callers see an IOException only when
			// the network failed and no cached file exists at any age.
			throw new IOException("Got network error and cache empty", e);
		}
		return toReturn;
	}
	
	/**
	 * Gets the current event edition for the given eventId
	 * @param eventId the ID of the event
	 * @param context the context to use to cache the results when downloading from the web
	 * @return the current event edition for that event
	 * @throws Exception
	 */
	public static Event getEventEditionsForEventId(EventId eventId, Context context) throws Exception {
		// The key uses the event ID, not the edition ID. clearCacheForDownload removes it with the
		// same "EventEditionsForEventId-" prefix.
		String methodID = "EventEditionsForEventId-" + eventId.getEventId();
		Event toReturn = (Event) getCachedResults(methodID, true, context);
		if (toReturn == null) {
			try {
				EllaRoWebservice webservice = getWebservice();
				networkThrowError();
				toReturn = webservice.getEventForEventId(eventId).getEvent();
				cacheResults(methodID, toReturn, context);
			} catch (Exception e) {
				toReturn = (Event) logNetworkErrorAndTryCache(context, methodID, e);
			}
		}
		return toReturn;
	}
	
	/**
	 * Gets the exhibitor for the given stand ID
	 * @param standID the ID of the stand
	 * @param eventEditionId the ID of the event edition to which the stand belongs
	 * @param context the context to use to cache the results when downloading from the web
	 * @return the exhibitor occupying the stand selected
	 * @throws Exception
	 */
	public static Exhibitor getExhibitorForStand(String standID, EventEditionId eventEditionId, Context context) throws Exception {
		// This returns the first exhibitor that lists the stand, or null when none does. It may
		// download or read the full exhibitor list.
		for (Exhibitor exhibitor : getExhibitors(eventEditionId, context).getList()) {
			for (String exhibitorStandID : exhibitor.getStands()) {
				if (exhibitorStandID.equals(standID)) {
					return exhibitor;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Gets all the exhibitors for a given event edition
	 * @param eventEditionId the ID of the event edition to get the exhibitors for
	 * @param context the context to use to cache the results when downloading from the web
	 * @return
	 * @throws Exception
	 */
	public static ExhibitorsList getExhibitors(EventEditionId eventEditionId, Context context) throws Exception {
		String methodID = "Exhibitors-" + eventEditionId.getEventEditionId();
		ExhibitorsList toReturn = (ExhibitorsList) getCachedResults(methodID, true, context);
		if (toReturn == null) {
			try {
				EllaRoWebservice webservice = getWebservice();
				networkThrowError();
				toReturn = webservice.getGetExhibitors(eventEditionId);
				cacheResults(methodID, toReturn, context);
			} catch (Exception e) {
				toReturn = (ExhibitorsList) logNetworkErrorAndTryCache(context, methodID, e);
			}
		}
		return toReturn;
	}
	
	/**
	 * Gets all the sessions for a given event edition
	 * @param eventEditionId the ID of the event edition to get the sesions for
	 * @param context the context to use to cache the results when downloading from the web
	 * @return
	 * @throws Exception
	 */
	public static SessionList getSessionsForEventEdition(EventEditionId eventEditionId, Context context) throws Exception {
		String methodID = "SessionsForEventId-" + eventEditionId.getEventEditionId();
		SessionList toReturn = (SessionList) getCachedResults(methodID, true, context);
		if (toReturn == null) {
			try {
				EllaRoWebservice webservice = getWebservice();
				networkThrowError();
				// The edition ID is wrapped in an EventId because the web service method takes
				// that type. The cache key still uses the "SessionsForEventId-" prefix that
				// clearCacheForDownload expects.
				toReturn =  webservice.getSessionsForEventId(new EventId(eventEditionId.getEventEditionId()));
				cacheResults(methodID, toReturn, context);
			} catch (Exception e) {
				toReturn = (SessionList) logNetworkErrorAndTryCache(context, methodID, e);
			}
		}
		return toReturn;
	}
	
	/**
	 * Gets all the people in the given event edition
	 * @param eventEditionId the ID of the event edition
	 * @param context the context to use to cache the results when downloading from the web
	 * @return
	 * @throws Exception
	 */
	public static PersonList getAllPeopleForEventEdition(EventEditionId eventEditionId, Context context) throws Exception {
		String methodID = "AllPeopleForEventEdition-" + eventEditionId.getEventEditionId();
		PersonList toReturn = (PersonList) getCachedResults(methodID, true, context);
		if (toReturn == null) {
			try {
				Log.i("Service", "Could not find cached result for " + methodID + " doing web call");
				EllaRoWebservice webservice = getWebservice();
				networkThrowError();
				toReturn = webservice.getAllPeopleForEventEdition(eventEditionId);
				// Entries whose first and last names are both empty are dropped before caching, so
				// the cached list never contains them.
				for (int i = 0; i < toReturn.getList().size(); i++) {
					Person person = toReturn.getList().get(i);
					if (person.getFirstName().isEmpty() && person.getLastName().isEmpty()) {
						toReturn.getList().remove(person);
						// the next person has moved into this index
						i--;
					}
				}
				// Only the filtered list is written to the cache, so a fallback read from cache
				// returns the filtered list as well.
				cacheResults(methodID, toReturn, context);
			} catch (Exception e) {
				toReturn = (PersonList) logNetworkErrorAndTryCache(context, methodID, e);
			}
		} else {
			Log.i("Service", "Successfulyl found cached result for " + methodID);
		}
		return toReturn;
	}
	
	/**
	 * Gets the event ID of the event under which this version of the app was loaded
	 * 
	 * There can be multiple event editions per event and any given time only one of 
	 * the event editions is shown.  So thius is the ID of the event and will remain
	 * constant between versions, where different Event Editions will be served at 
	 * different times.
	 * 
	 * @param context the context to use to find the ID in the application package
	 * @return
	 */
	public static EventId getAppEventId(Context context) {
		String stringID = context.getResources().getString(R.string.event_id);
		// The resource string must parse as an int, or this throws NumberFormatException.
		return new EventId(Integer.parseInt(stringID));
	}

	/**
	 * Saves the user's profile to the local cache
	 * @param toSave the MyProfile object to save
	 * @param context the context to use to find the cahce directory
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static void saveProfile(MyProfile toSave, Context context) throws FileNotFoundException, IOException {
		cacheResults("my-profile", toSave, context);
	}

	/**
	 * Posts the given profile to the web service
	 * @param toSave the profile to post
	 * @param profileImage the Bitmap containing the user's profile Image or null if this isn't changed
	 * @param context the context to use to save the profile locally after posting and uploading the image
	 * @throws IOException
	 */
	public static void postProfile(MyProfile toSave, Bitmap profileImage, Context context) throws IOException {
		// An image is uploaded only when one is given and the profile marks it as needing upload.
		// The flag is cleared right away so that a later post does not upload it again.
		if (profileImage != null && toSave.isNewProfileImageNeedsUploading()) {
			String imageUrl = postImage(profileImage);
			Log.i("Service", "After image upload, got back URL '" + imageUrl + "'");
			toSave.setNewProfileImageNeedsUploading(false);
			toSave.setProfileImageUrl(imageUrl);
		}
		// The profile is sent before it is saved locally. If the post throws, the local copy is
		// not updated, but an uploaded image URL has already been set on the object.
		getWebservice().addProfile(new MyProfileHolder(toSave));
		saveProfile(toSave, context);
		// The cached people list for the current edition is dropped so that the next read fetches
		// it again and includes this profile. This throws IllegalStateException if no edition has
		// been selected.
		String methodID = "AllPeopleForEventEdition-" + getAppEventEditionId(context).getEventEditionId();
		removeCachedResults(methodID, context);
		// The memory entry is removed as well, since removing the file alone leaves the in-memory
		// copy reachable until the file exists again.
		memoryCache.remove(methodID);
		ReedTracker.getInstance(context).send(MapBuilder
			      .createEvent("ui_action",     // Event category (required)
			                   "Post profile",  // Event action (required)
			                   "",   // Event label
			                   1l)            // Event value
			      .build());
	}
	
	private final static String postImage(Bitmap bitmap) throws IOException {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// Images are sent as JPEG at quality 95. The byte count is taken from the compressed data
		// and sent as Content-Length.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, stream);

		byte[] imageData = stream.toByteArray();

		Log.i("Service", "Starting upload of profile image with " + imageData.length + " bytes of data");

		HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("ellaro.server", "http://images.example") + "/ajaxmanager/ImageProcessor.aspx")
				.openConnection();
		OutputStream out = null;
		InputStream in = null;
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "image/jpeg");
			connection.setRequestProperty("Content-Length", "" + imageData.length);
			connection.setRequestProperty("Accept", "*/*");
			
			out = connection.getOutputStream();
			out.write(imageData);
			// The output stream is closed before the response code is read, so the request body is
			// finished first. The finally block may close it a second time.
			out.close();

			// Any status other than 200 is an error. The response body is read only on success and
			// is returned as the image URL.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("Unexpected HTTP response: " + connection.getResponseCode() + " "
						+ connection.getResponseMessage());
			}

			in = connection.getInputStream();
			return convertStreamToString(in);
		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
		}
	}

	@SuppressWarnings("resource")
	private static String convertStreamToString(InputStream is) {
		// The "\A" delimiter matches only at the start of input, so next() returns the whole
		// stream as one token. An empty stream gives "".
		Scanner s = new Scanner(is).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}
	
	/**
	 * Gets a paged list of products for the given exhibitor and event edition
	 * @param exhibitorID the ID of the exhibitor
	 * @param pageNum the number of the page of the products to return
	 * @param eventID the ID of the event edition
	 * @param context the context to use to cache the results
	 * @return
	 * @throws Exception
	 */
	public static ProductList getPagedProducts(int exhibitorID, int pageNum, int eventID, Context context) throws Exception {
		// The key covers the exhibitor, the page and the event, so each page is cached on its own.
		// For example, exhibitor 7, page 2, event 30 gives "PagedProducts-7-2-30".
		// clearCacheForDownload does not remove these entries, so they expire only through the
		// timeout.
		String methodID = "PagedProducts-" + exhibitorID + "-" + pageNum + "-" + eventID;
		ProductList toReturn = (ProductList) getCachedResults(methodID, true, context);
		if (toReturn == null) {
			try {
				EllaRoWebservice webservice = getWebservice();
				networkThrowError();
				toReturn = webservice.getPagedProducts(new CompanyProductsPage(exhibitorID, pageNum, eventID)).getList();
				cacheResults(methodID, toReturn, context);
			} catch (Exception e) {
				toReturn = (ProductList) logNetworkErrorAndTryCache(context, methodID, e);
			}
		}
		return toReturn;
	}
	
	/**
	 * Gets a page of the current activity that's happening
	 * @param page the page to collect
	 * @param eventID the ID of the event
	 * @param context not used
	 * @return
	 * @throws Exception
	 */
	public static ActivityList getPagedActivityItems(int page, int eventID, Context context) throws Exception {
		// Activity pages are never cached. Network errors go straight to the caller.
		EllaRoWebservice webservice = getWebservice();
		networkThrowError();
		return webservice.getPagedActivityItems(new ActivityPage(page, eventID)).getList();
	}

	/**
	 * Gets activity for a given exhibitor
	 * @param page the page to collect
	 * @param eventID the ID of the event
	 * @param exhibitorId the ID of the exhibitor
	 * @param context not used
	 * @return
	 * @throws Exception
	 */
	public static ActivityList getPagedExhibitorActivityItems(int page, int eventID, int exhibitorId, Context context) throws Exception {
		EllaRoWebservice webservice = getWebservice();
		networkThrowError();
		return webservice.getPagedExhibitorActivityItems(new ExhibitorActivityPage(page, eventID, exhibitorId)).getList();
	}
	
	/**
	 * Gets activity for a given session
	 * @param page the page to collect
	 * @param eventID the ID of the event
	 * @param sessionId the ID of the session
	 * @param context not used
	 * @return
	 * @throws Exception
	 */
	public static ActivityList getPagedSessionActivityItems(int page, int eventID, int sessionId, Context context) throws Exception {
		EllaRoWebservice webservice = getWebservice();
		networkThrowError();
		return webservice.getPagedSessionActivityItems(new SessionActivityPage(page, eventID, sessionId)).getList();
	}
	
	/**
	 * Gets the number of posts that the person had made during this event edition
	 * @param eventEditionID the ID of the event edition to check for
	 * @param appUserId the app-user-id stored on their device
	 * @param context not used
	 * @return
	 * @throws Exception
	 */
	public static int getNumberOfActivityPostsMadeByUser(int eventEditionID, String appUserId, Context context) throws Exception {
		EllaRoWebservice webservice = getWebservice();
		networkThrowError();
		return webservice.getNumberOfActivityPostsMadeByUser(new PersonActivityPage(eventEditionID, appUserId)).getCount();
	}

	/**
	 * Gets the page of activity that is associated with the given person
	 * @param page the page to collect
	 * @param eventID the ID of the event
	 * @param appUserId the app-user-id stored on their device
	 * @param context not used
	 * @return
	 * @throws Exception
	 */
	public static ActivityList getPagedPersonActivityItems(int page, int eventID, String appUserId, Context context) throws Exception {
		EllaRoWebservice webservice = getWebservice();
		networkThrowError();
		return webservice.getActivityForPerson(new PersonActivityPage(page, eventID, appUserId)).getList();
	}
	
	/**
	 * Gets this user's saved profile.  When none exists, creates one with the appropriate ids
	 * @param context
	 * @return
	 * @throws StreamCorruptedException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static MyProfile getProfile(Context context) throws StreamCorruptedException, FileNotFoundException, IOException,
			ClassNotFoundException {
		// The profile is read without expiry, so a saved profile never times out.
		MyProfile toReturn = (MyProfile) getCachedResults("my-profile", false, context);
		if (toReturn == null) {
			// A new profile is built in memory but not saved. Each call made before saveProfile
			// creates fresh random IDs.
			toReturn = new MyProfile();
			toReturn.setAppDeviceId(UUID.randomUUID().toString());
			toReturn.setAppUserId(UUID.randomUUID().toString());
			toReturn.setContentId(UUID.randomUUID().toString());
			// The profile takes the current edition ID. This throws IllegalStateException when no
			// edition has been chosen yet.
			toReturn.setEventId(ReedService.getAppEventEditionId(context).getEventEditionId());
		}
		return toReturn;
	}
	
	/**
	 * Whether or not this user has a profile saved
	 * @param context
	 * @return
	 */
	public static boolean hasProfile(Context context) {
		try {
			// Any read error counts as having no profile instead of failing.
			return getCachedResults("my-profile", false, context) != null;
		} catch (Exception e) {
			Log.e("Service", "Error loading profile", e);
			return false;
		}
	}
	
	/**
	 * Gets the current Event Edition ID that this app version was generated for
	 * @param context
	 * @return the ID of the current event edition
	 * @throws IllegalStateException If there is no stored current event edition yet.  This will mean the user should be prompted to download
	 */
	public static EventEditionId getAppEventEditionId(Context context) throws IllegalStateException {
		SharedPreferences myPrefs = ReedService.getPrefs(context);
		// The existence check is needed because getInt needs a default. The -1 is never returned,
		// since the key is known to be present.
		if (myPrefs.contains(PREF_EVENT_EDITION)) {
			return new EventEditionId(myPrefs.getInt(PREF_EVENT_EDITION, -1));
		} else {
			throw new IllegalStateException("The user has not yet selected the event edition");
		}
	}

	/**
	 * Gets the name of the current event edition
	 * @param context
	 * @return the name of the current event edition
	 * @throws IllegalStateException
	 */
	public static String getAppEventEditionName(Context context) throws IllegalStateException {
		// This returns null when no name has been stored. It does not throw, whatever the javadoc
		// says.
		return getPrefs(context).getString(PREF_EVENT_EDITION_NAME, null);
	}
	
	/**
	 * Gets the Android preferences object for the app
	 * @param context 
	 * @return
	 */
	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(REED_PREFS_FILE, Context.MODE_PRIVATE);
	}
	
	/**
	 * Gets the current Event Edition that this app version is using
	 * @param context
	 * @return the current event edition
	 * @throws StreamCorruptedException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * @throws IllegalStateException If the user has not yet selected an Event Edition to download
	 */
	public static EventEdition getAppEventEdition(Context context) throws StreamCorruptedException, FileNotFoundException, IOException,
			ClassNotFoundException {
		if (ReedService.getPrefs(context).contains(PREF_EVENT_EDITION)) {
			// This can still return null if the preference exists but the "app-eventedition" file
			// is missing.
			return (EventEdition) getCachedResults("app-eventedition", false, context);
		} else {
			throw new IllegalStateException("The user has not yet selected the event edition");
		}
	}
	
	/**
	 * Gets info in string form from the text links of an event edition
	 * @param eventEdition the event edition to get the info for
	 * @param context the context to use to cache the results
	 * @return
	 * @throws StreamCorruptedException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static EventEditionInfo getEventEditionInfo(EventEdition eventEdition, Context context) throws StreamCorruptedException, FileNotFoundException,
			IOException, ClassNotFoundException {
		// The key comes from the edition's own ID, matching the "EventEditionInfo-" entry removed
		// by clearCacheForDownload.
		String methodID = "EventEditionInfo-" + eventEdition.getId();
		EventEditionInfo toReturn = (EventEditionInfo) getCachedResults(methodID, true, context);
		if (toReturn == null) {
			try {
				// The simulated network failure is raised before any link is fetched, so tests
				// reach the cache fallback without doing any I/O.
				networkThrowError();
				toReturn = new EventEditionInfo();
				
				// Each link is fetched in turn. If any one fails, the whole object falls back to
				// the cache, and no partly filled result is cached.
				toReturn.setAbout(getEventInfoText(eventEdition.getAboutTextLink()));
				toReturn.setHighlights(getEventInfoText(eventEdition.getHighlightsTextLink()));
				toReturn.setGettingThere(getEventInfoText(eventEdition.getGettingThereTextLink()));
				toReturn.setTransportAndParking(getEventInfoText(eventEdition.getTransportAndParkingTextLink()));
				toReturn.setAccommodation(getEventInfoText(eventEdition.getAccommodationTextLink()));
				toReturn.setRegister(getEventInfoText(eventEdition.getRegisterTextLink()));

				cacheResults(methodID, toReturn, context);
			} catch (Exception e) {
				toReturn = (EventEditionInfo) logNetworkErrorAndTryCache(context, methodID, e);
			}
		}
		return toReturn;
	}


	private static String getEventInfoText(String link) throws IOException {
		String toReturn = "";
		// A null or empty link gives an empty string instead of a fetch, so editions that lack a
		// section still produce an info object.
		if (link != null && (!link.isEmpty())) {
			URL url = new URL(link);
			InputStream in = (InputStream) url.getContent();
			try {
				// Line breaks become "<br>", so the text is meant for HTML display.
				toReturn = convertStreamToString(in).replace("\n", "<br>");
			} finally {
				in.close();
			}
		}
		return toReturn ;
	}
	
	/**
	 * Sets the current event edition to use
	 * @param eventEdition the EventEdition object containing the info to download info for
	 * @param context the context to use to cache and save the results
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static void setAppEventEdition(EventEdition eventEdition, Context context) throws FileNotFoundException, IOException {
		SharedPreferences myPrefs = ReedService.getPrefs(context);
		// Switching editions clears the old edition's downloads and its floor and time markers.
		// This must run before the new ID is stored, because clearCacheForDownload reads the old
		// ID from preferences.
		if (myPrefs.contains(PREF_EVENT_EDITION)) {
			// The user already had an event edition selected and cached some results
			clearCacheForDownload(context);
			
			myPrefs.edit().remove(PREF_LAST_DOWNLOAD_TIME).commit();
			myPrefs.edit().remove(PREF_SELECTED_FLOOR).commit();
		}
		
		// The ID and name are committed in one edit, so they change together. The edition object
		// is cached afterwards, so a failed write leaves the preferences already updated.
		myPrefs.edit().putInt(PREF_EVENT_EDITION, eventEdition.getId()).putString(PREF_EVENT_EDITION_NAME, eventEdition.getName()).commit();
		cacheResults("app-eventedition", eventEdition, context);
	}
	
	/**
	 * Whether or not this app has an event edition ID saved
	 * @param context
	 * @return
	 */
	public static boolean hasAppEventEditionId(Context context) {
		return ReedService.getPrefs(context).contains(PREF_EVENT_EDITION);
	}
	
	/**
	 * whether the CreateProfile activity has been presented to the user yet
	 * @param context
	 * @return
	 */
	public static boolean hasCreateProfileBeenShown(Context context) {
		return getPrefs(context).getBoolean(PREF_CREATE_PROFILE, false);
	}
	
	/**
	 * Marks that the CreateProfile activity has been shown to the user
	 * @param context
	 */
	public static void markCreateProfileShown(Context context) {
		SharedPreferences myPrefs = ReedService.getPrefs(context);
		myPrefs.edit().putBoolean(PREF_CREATE_PROFILE, true).commit();
	}

	/**
	 * @param context
	 * @return a List containing all the objects that the user has ever noted
	 * @throws StreamCorruptedException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	@SuppressWarnings("unchecked")
	public static List<Serializable> getNoteObjects(Context context) throws StreamCorruptedException, FileNotFoundException, IOException,
			ClassNotFoundException {
		String methodName = "noted-objects";
		// Like the favourites getters, this returns an empty list when nothing has ever been noted.
		List<Serializable> noted = (List<Serializable>) getCachedResults(methodName, false, context);
		return noted != null ? noted : new ArrayList<Serializable>();
	}

	/**
	 * Saves a note for the given exhibitor
	 * @param exhibitor
	 * @param notes
	 * @param context
	 * @throws StreamCorruptedException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static void saveExhibitorNotes(Exhibitor exhibitor, String notes, Context context) throws StreamCorruptedException, FileNotFoundException,
			IOException, ClassNotFoundException {
		String key = PREF_EXHIBITOR_NOTES + exhibitor.getId();
		saveNotes(notes, exhibitor, context, key);
	}

	private static void saveNotes(String notes, Serializable object, Context context, String key) throws StreamCorruptedException,
			FileNotFoundException, IOException, ClassNotFoundException {
		String methodName = "noted-objects";
		@SuppressWarnings("unchecked")
		List<Serializable> noted = (List<Serializable>) getCachedResults(methodName, false, context);
		if (noted == null) {
			noted = new ArrayList<Serializable>();
		}
		SharedPreferences prefs = getPrefs(context);
		// The presence of the preference key decides whether this note is new. The count and the
		// noted list change only on add or remove, not when text is edited.
		boolean alreadyExists = prefs.contains(key);
		
		int i = prefs.getInt(PREF_NOTE_COUNT, 0);
		
		SharedPreferences.Editor edit = prefs.edit();
		// Null or empty text means the note is removed. Removing a note that does not exist
		// changes nothing.
		if (notes != null && (!notes.isEmpty())) {
			edit.putString(key, notes);
			if (!alreadyExists) {
				i++;
				noted.add(object);
			}
		} else if (alreadyExists) {
			edit.remove(key);
			i--;
			// Removal from the list depends on the object's equals method. The list is written
			// back even when nothing changed.
			noted.remove(object);
		}
		
		edit.putInt(PREF_NOTE_COUNT, i);

		// The preferences are committed before the list is cached. If the cache write fails, the
		// count and the list can disagree.
		edit.commit();
		
		cacheResults(methodName, noted, context);
	}
	
	/**
	 * Gets the notes for a given exhibitor
	 * @param exhibitor
	 * @param context
	 * @return
	 */
	public static String getExhibitorNotes(Exhibitor exhibitor, Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(PREF_EXHIBITOR_NOTES + exhibitor.getId(), "");
	}
	
	/**
	 * Adds some notes for a given session
	 * @param session
	 * @param notes
	 * @param context
	 * @throws StreamCorruptedException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static void saveSessionNotes(ProgramSession session, String notes, Context context) throws StreamCorruptedException,
			FileNotFoundException, IOException, ClassNotFoundException {
		String key = PREF_SESSION_NOTES + session.getId();
		saveNotes(notes, session, context, key);
	}

	/**
	 * Gets the notes for a given session
	 * @param session
	 * @param context
	 * @return
	 */
	public static String getSessionNotes(ProgramSession session, Context context) {
		SharedPreferences prefs = getPrefs(context);
		return prefs.getString(PREF_SESSION_NOTES + session.getId(), "");
	}
	
	/**
	 * Adds the given Exhibitor to favourites
	 * @param toAdd the exhibitor to add
	 * @param context
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static void addFavourite(Exhibitor toAdd, Context context) throws FileNotFoundException, IOException, ClassNotFoundException {
		List<Exhibitor> favourites = getFavouriteExhibitors(context);
		// No duplicate check is done. Adding the same exhibitor twice stores it twice and raises
		// the count by two.
		favourites.add(toAdd);
		cacheResults("exhibitor-favourites", favourites, context);
		// The count is kept separately in preferences and is moved by exactly one on every add or
		// remove call. It does not depend on whether the list actually changed.
		adjustFavCount(1, context);
		ReedTracker.getInstance(context).send(MapBuilder
			      .createEvent("ui_action",     // Event category (required)
			                   "Favourite exhibitor",  // Event action (required)
			                   toAdd.getCompanyName(),   // Event label
			                   1l)            // Event value
			      .build());
	}
	
	/**
	 * The count is read, changed and written without locking. Concurrent callers can lose an
	 * update.
	 */
	private static void adjustFavCount(int amount, Context context) {
		SharedPreferences prefs = getPrefs(context);
		int i = prefs.getInt(PREF_FAVOURITE_COUNT, 0);
		i += amount;
		getPrefs(context).edit().putInt(PREF_FAVOURITE_COUNT, i).commit();
	}

	/**
	 * Removes the given Exhibitor from favourites
	 * @param toRemove
	 * @param context
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static void removeFavourite(Exhibitor toRemove, Context context) throws FileNotFoundException, IOException, ClassNotFoundException {
		List<Exhibitor> favourites = getFavouriteExhibitors(context);
		// List.remove drops only the first equal entry and does nothing if there is no match, but
		// the count is still lowered.
		favourites.remove(toRemove);
		cacheResults("exhibitor-favourites", favourites, context);
		adjustFavCount(-1, context);
	}
	
	/**
	 * @param exhibitor
	 * @param context
	 * @return whether or not the given Exhibitor is a favourite
	 * @throws StreamCorruptedException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static boolean isFavourite(Exhibitor exhibitor, Context context) throws StreamCorruptedException, FileNotFoundException,
			IOException, ClassNotFoundException {
		return getFavouriteExhibitors(context).contains(exhibitor);
	}
	
	/**
	 * @param context
	 * @return A List of all the exhibitors that the user has favourited
	 * @throws StreamCorruptedException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	@SuppressWarnings("unchecked")
	public static List<Exhibitor> getFavouriteExhibitors(Context context) throws StreamCorruptedException, FileNotFoundException, IOException,
			ClassNotFoundException {
		// This is read without expiry, so favourites persist across cache timeouts. It returns an
		// empty list when there is no file.
		List<Exhibitor> exhibitors =  (List<Exhibitor>) getCachedResults("exhibitor-favourites", false, context);
		if (exhibitors == null) {
			exhibitors = new ArrayList<Exhibitor>();
		}
		return exhibitors;
	}
	
	/**
	 * Adds the given session to favourites
	 * @param toAdd
	 * @param context
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static void addFavourite(ProgramSession toAdd, Context context) throws FileNotFoundException, IOException, ClassNotFoundException {
		List<ProgramSession> favourites = getFavouriteSessions(context);
		// Same rules as exhibitor favourites: no duplicate check, and the count always moves by
		// one.
		favourites.add(toAdd);
		cacheResults("session-favourites", favourites, context);
		adjustFavCount(1, context);		
		ReedTracker.getInstance(context).send(MapBuilder
			      .createEvent("ui_action",     // Event category (required)
			                   "Favourite session",  // Event action (required)
			                   toAdd.getName(),   // Event label
			                   1l)            // Event value
			      .build());
	}
	
	/**
	 * Removes the given session from favourites
	 * @param toRemove
	 * @param context
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static void removeFavourite(ProgramSession toRemove, Context context) throws FileNotFoundException, IOException, ClassNotFoundException {
		List<ProgramSession> favourites = getFavouriteSessions(context);
		favourites.remove(toRemove);
		cacheResults("session-favourites", favourites, context);
		adjustFavCount(-1, context);	
	}
	
	/**
	 * @param session
	 * @param context
	 * @return Whether or not the given session is a favourite
	 * @throws StreamCorruptedException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static boolean isFavourite(ProgramSession session, Context context) throws StreamCorruptedException, FileNotFoundException,
			IOException, ClassNotFoundException {
		return getFavouriteSessions(context).contains(session);
	}
	
	/**
	 * @param context
	 * @return all the favourite sessions
	 * @throws StreamCorruptedException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	@SuppressWarnings("unchecked")
	public static List<ProgramSession> getFavouriteSessions(Context context) throws StreamCorruptedException, FileNotFoundException, IOException,
			ClassNotFoundException {
		List<ProgramSession> sessions =  (List<ProgramSession>) getCachedResults("session-favourites", false, context);
		if (sessions == null) {
			sessions = new ArrayList<ProgramSession>();
		}
		return sessions;
	}
	
	/**
	 * Adds a favourite person
	 * @param toAdd
	 * @param context
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static void addFavourite(Person toAdd, Context context) throws FileNotFoundException, IOException, ClassNotFoundException {
		List<Person> favourites = getFavouritePeople(context);
		// Same rules as the other favourites, stored under "people-favourites".
		favourites.add(toAdd);
		cacheResults("people-favourites", favourites, context);
		adjustFavCount(1, context);
		ReedTracker.getInstance(context).send(MapBuilder
			      .createEvent("ui_action",     // Event category (required)
			                   "Favourite profile",  // Event action (required)
			                   toAdd.getName(),   // Event label
			                   1l)            // Event value
			      .build());
	}
	
	/**
	 * Removes a favourite person
	 * @param toRemove
	 * @param context
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static void removeFavourite(Person toRemove, Context context) throws FileNotFoundException, IOException, ClassNotFoundException {
		List<Person> favourites = getFavouritePeople(context);
		favourites.remove(toRemove);
		cacheResults("people-favourites", favourites, context);
		adjustFavCount(-1, context);
	}
	
	/**
	 * @param person
	 * @param context
	 * @return whether or not the given person is a favourite
	 * @throws StreamCorruptedException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static boolean isFavourite(Person person, Context context) throws StreamCorruptedException, FileNotFoundException,
			IOException, ClassNotFoundException {
		return getFavouritePeople(context).contains(person);
	}
	
	/**
	 * @param context
	 * @return all the favourite people
	 * @throws StreamCorruptedException
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	@SuppressWarnings("unchecked")
	public static List<Person> getFavouritePeople(Context context) throws StreamCorruptedException, FileNotFoundException, IOException,
			ClassNotFoundException {
		List<Person> people =  (List<Person>) getCachedResults("people-favourites", false, context);
		if (people == null) {
			people = new ArrayList<Person>();
		}
		return people;
	}
	
	/**
	 * Clears the cache for all downloaded files of the current event edition
	 * @param context
	 */
	public static void clearCacheForDownload(Context context) {
		// The current edition ID is read from preferences. This throws IllegalStateException if
		// none is set, so callers must check hasAppEventEditionId first.
		int eventId = getAppEventId(context).getEventId();
		int eventEditionId = getAppEventEditionId(context).getEventEditionId();

		// These keys must match the prefixes built by the fetch methods. Paged products, the
		// profile, notes and favourites are not removed.
		removeCachedResults("EventEditionsForEventId-" + eventId, context);
		removeCachedResults("Exhibitors-" + eventEditionId, context);
		removeCachedResults("SessionsForEventId-" + eventEditionId, context);
		removeCachedResults("AllPeopleForEventEdition-" + eventEditionId, context);
		removeCachedResults("EventEditionInfo-" + eventEditionId, context);
		removeCachedResults("EventEditionDescription-" + eventEditionId, context);
	}
	
	/**
	 * @param context
	 * @return a human readable string describing the last time the app updated the data from the web
	 */
	public static String getLastDownloadTime(Context context) {
		SharedPreferences prefs = getPrefs(context);
		String toReturn;
		// The preference is checked first, so a missing time shows "Not downloaded" instead of the
		// 1970 date that the default 0 would give.
		if (prefs.contains(PREF_LAST_DOWNLOAD_TIME)) {
			long timeInMillis = prefs.getLong(PREF_LAST_DOWNLOAD_TIME, 0);
			toReturn = "Last updated " + DateFormat.getDateFormat(context).format(new Date(timeInMillis));
		} else {
			toReturn = "Not downloaded";
		}
		return toReturn;
	}
	
	/**
	 * Marks that the data has just been downloaded from the web
	 * @param context
	 */
	public static void markLastDownloadTime(Context context) {
		getPrefs(context).edit().putLong(PREF_LAST_DOWNLOAD_TIME, System.currentTimeMillis()).commit();
	}
	
	/**
	 * @param context
	 * @return the number of favourites that the user currently has open
	 */
	public static int getFavCount(Context context) {
		return getPrefs(context).getInt(PREF_FAVOURITE_COUNT, 0);
	}
	
	/**
	 * @param context
	 * @return the number of notes that the user currently has open
	 */
	public static int getNoteCount(Context context) {
		return getPrefs(context).getInt(PREF_NOTE_COUNT, 0);
	}

	/**
	 * @param context
	 * @return the previously selected floor index
	 */
	public static int getSelectedFloorIndex(Context context) {
		return getPrefs(context).getInt(PREF_SELECTED_FLOOR, 0);
	}
	
	/**
	 * Records that a floor index has been selected
	 * @param floorIndex
	 * @param context
	 */
	public static void setSelectedFloorIndex(int floorIndex, Context context) {
		getPrefs(context).edit().putInt(PREF_SELECTED_FLOOR, floorIndex).commit();
	}
	
	/**
	 * Whether or not a floor index has been selected yet
	 * @param context
	 * @return
	 */
	public static boolean hasSelectedFloorIndex(Context context) {
		return getPrefs(context).contains(PREF_SELECTED_FLOOR);
	}
	
	/**
	 * Posts a comment to the web service
	 * @param toAdd
	 * @param image
	 * @param context
	 * @throws IOException
	 */
	public static void postComment(Comment toAdd, Bitmap image, Context context) throws IOException {
		if (image != null) {
			String imageUrl = postImage(image);
			Log.i("Service", "After image upload, got back URL '" + imageUrl + "'");
			toAdd.setMessageImageUrl(imageUrl);
		}
		// The image is uploaded first so its URL is part of the posted comment. If the post fails,
		// the image has already been uploaded.
		getWebservice().addPost(new CommentModel(toAdd));
		ReedTracker.getInstance(context).send(MapBuilder
			      .createEvent("ui_action",     // Event category (required)
			                   "Comment activity",  // Event action (required)
			                   toAdd.getAtPartOfMessage(),   // Event label
			                   1l)            // Event value
			      .build());
	}

	/**
	 * @param context
	 * @return whether or not the user has stored a twitter access token
	 */
	public static boolean hasTwitterAccessToken(Context context) {
		// The secret's presence is the test. setTwitterAccessToken writes both keys in one commit,
		// so the token is present whenever the secret is.
		return getPrefs(context).contains(PREF_TWITTER_TOKEN_SECRET);
	}
	
	/**
	 * Gets the user's stored Twitter access token
	 * @param context
	 * @return
	 * @throws IllegalStateException if there is no twitter access token saved
	 */
	public static AccessToken getTwitterAccessToken(Context context) {
		if (!hasTwitterAccessToken(context)) {
			throw new IllegalStateException("There is no twitter token yet!");
		} else {
			String token = getPrefs(context).getString(PREF_TWITTER_TOKEN, "");
			String secret = getPrefs(context).getString(PREF_TWITTER_TOKEN_SECRET, "");
			return new AccessToken(token, secret);
		}
	}

	
	/**
	 * Sets the user's Twitter access token
	 * @param token the valid access token given by twitter 
	 * @param context
	 */
	public static void setTwitterAccessToken(AccessToken token, Context context) {
		// Token and secret are committed together, so readers never see only one of them.
		getPrefs(context).edit().putString(PREF_TWITTER_TOKEN, token.getToken())
							.putString(PREF_TWITTER_TOKEN_SECRET, token.getTokenSecret()).commit();
	}

	/**
	 * Gets all the sent notifications for the given event
	 * @param eventEditionId the ID of the event edition to collect
	 * @return a List of push notifications for the given event edition
	 */
	public static List<PushNotification> getSentNotificationsForEventId(EventEditionId eventEditionId) {
		return getWebservice().getSentNotificationsForEventId(new SentNotifications(eventEditionId.getEventEditionId())).getList();
	}

	/**
	 * Registers the Phone for GCM for the given context
	 * @param context
	 * @param eventId the ID of the current event
	 * @param alertsEnabled whether or not the user wishes to recieve alerts
	 * @throws Resources.NotFoundException
	 * @throws IOException
	 */
	public static void registerForGCM(Context context, EventEditionId eventId, boolean alertsEnabled) throws Resources.NotFoundException, IOException {
		GoogleCloudMessaging googleCloudMessaging = GoogleCloudMessaging.getInstance(context);
		// The sender ID comes from the app resources. register blocks on the network, so this must
		// not run on the main thread.
		String regId = googleCloudMessaging.register(context.getResources().getString(R.string.gcm_sender_id));
		Log.i("Service", "Got GCM ID " + regId);
		
		DevicePushNotificationRegistration rego = new DevicePushNotificationRegistration(regId, eventId.getEventEditionId(), alertsEnabled);
		// The registration result is only logged. A failed server result does not throw.
		WebserviceResult result = getWebservice().addPushNotificationDevice(rego);
		Log.i("Service", "Device registered for push notifications.  Alerts enabled " + alertsEnabled + " result of registration is " + result.getResult());
	}

	/**
	 * Gets the event edition description for a given event edition
	 * @param eventEditionId the ID of the event edition
	 * @param context the context to use to cache the results
	 * @return
	 * @throws Exception
	 */
	public static EventEditionDescription getEventEditionDescription(EventEditionId eventEditionId, Context context) throws Exception {
		String methodID = "EventEditionDescription-" + eventEditionId.getEventEditionId();
		EventEditionDescription toReturn = (EventEditionDescription) getCachedResults(methodID, true, context);
		if (toReturn == null) {
			try {
				EllaRoWebservice webservice = getWebservice();
				networkThrowError();
				// As with sessions, the edition ID is passed as an EventId. The key matches the
				// "EventEditionDescription-" entry removed by clearCacheForDownload.
				toReturn =  webservice.getEventEdition(new EventId(eventEditionId.getEventEditionId())).getDescription();
				cacheResults(methodID, toReturn, context);
			} catch (Exception e) {
				toReturn = (EventEditionDescription) logNetworkErrorAndTryCache(context, methodID, e);
			}
		}
		return toReturn;
	}
	
	
	/**
	 * Clears out all the cached results
	 * @param context
	 */
	static void clearCache(Context context) {
		File cacheDir = new File(context.getCacheDir(), "http-cache");
		cacheDir.mkdir();
		// listFiles can return null if the directory cannot be read. Only files are deleted, and
		// memoryCache is not cleared, so objects already loaded can still be served if their file
		// reappears.
		for (File toDelete : cacheDir.listFiles()) {
			toDelete.delete();
		}
	}

	/**
	 * This is for test use only and sets whether or not the network is supposed to throw an error when trying to connect to the web
	 * @param networkFails
	 */
	static void setNetworkFails(boolean networkFails) {
		// When this is true, every fetch that calls networkThrowError fails before reaching the
		// network.
		ReedService.networkThrowsErrors = networkFails;
	}
	
	/**
	 * Sets the timeout after which some caches return invalid results
	 * @param millisUntilTimeout
	 */
	static void setCacheTimeout(long millisUntilTimeout) {
		// This affects only reads made with expiry turned on. Profile, notes and favourites ignore
		// it.
		cacheTimeout = millisUntilTimeout;
	}

	/**
	 * Launches the Activity to deal with the given Uri
	 * @param uri the String uri to launch the activity for 
	 * @param context the context to use to launch the activity from
	 * @return whether or not the launch was attempted correctly.
	 */
	public static boolean launchActivityForUri(String uri, Context context) {
		return launchActivityForUri(uri, context, false);
	}

	/**
	 * Launches the Activity to deal with the given Uri
	 * @param uri the String uri to launch the activity for 
	 * @param context the context to use to launch the activity from
	 * @param alreadyTracked whether this view has already been tracked by analytics
	 * @return
	 */
	public static boolean launchActivityForUri(String uri, Context context, boolean alreadyTracked) {
		boolean success = false;
		// Analytics is sent before the uri is checked, so an empty or null uri is still tracked.
		if (!alreadyTracked) {
			ReedTracker.getInstance(context).send(MapBuilder
				      .createEvent("ui_action",     // Event category (required)
				                   "Other link",  // Event action (required)
				                   uri,   // Event label
				                   1l)            // Event value
				      .build());
		}
		if (uri != null && uri.length() != 0) {
			try {
				Intent browser = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(uri));
				// Any failure to start an activity, such as no handler for the uri, is logged and
				// reported as false instead of being thrown.
				context.startActivity(browser);
				success = true;
			} catch (Exception e) {
				Log.w("Error launching activity for uri", e);
			}
		}
		return success;
	}

	/**
	 * @param context
	 * @return whether or not this user has a google analytics UA stored
	 */
	public static boolean hasGaUa(Context context) {
		return getPrefs(context).contains(PREF_GA_UA);
	}

	/**
	 * @param context
	 * @return the stored GA UA for this user.
	 */
	public static String getGaUa(Context context) {
		return getPrefs(context).getString(PREF_GA_UA, "");
	}

	/**
	 * Stores the given Google Analytics UA
	 * 
	 * @param GoogleAnalyticsUA the String of the GA UA to store
	 * @param context the context to save the ID to 
	 */
	public static void setGaUa(String GoogleAnalyticsUA, Context context) {
		getPrefs(context).edit().putString(PREF_GA_UA, GoogleAnalyticsUA).commit();
	}
	
}
