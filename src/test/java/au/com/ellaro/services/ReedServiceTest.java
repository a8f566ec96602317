/*
 * Exercises ReedService with the real Android context of the test application and the backend that
 * AppHarness starts and resets before each test. Every test begins with the first edition (Sydney,
 * id 101) chosen, so calls that take an edition id work on the same data. The backend records the
 * methods it was called with, its uploads and its registered devices, which lets the tests count
 * network calls and see what was sent. Some ReedService settings are static, so each test puts
 * them back afterwards.
 */
package au.com.ellaro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;

import au.com.ellaro.AppHarness;
import au.com.ellaro.domain.ActivityItem;
import au.com.ellaro.domain.ActivityList;
import au.com.ellaro.domain.Comment;
import au.com.ellaro.domain.Event;
import au.com.ellaro.domain.EventEdition;
import au.com.ellaro.domain.EventEditionId;
import au.com.ellaro.domain.Exhibitor;
import au.com.ellaro.domain.MyProfile;
import au.com.ellaro.domain.Person;
import au.com.ellaro.domain.ProgramSession;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The service layer as the screens call it, against the backend stand-in on this machine.
 */
public class ReedServiceTest extends AppHarness {

	private Context context;
	/**
	 * Id of the edition chosen in setUp, passed to the calls that take an EventEditionId.
	 */
	private EventEditionId sydney;

	@Before
	public void setUp() throws Exception {
		context = app;
		// Index 0 is the Sydney edition, so the stored edition id becomes 101.
		chooseEdition(0);
		sydney = ReedService.getAppEventEditionId(context);
	}

	@After
	public void tearDown() throws Exception {
		// The network switch and cache timeout are static settings that outlive a test, so they
		// are reset here; 4 * 60 * 60 * 1000 is 14,400,000 ms, four hours.
		ReedService.setNetworkFails(false);
		ReedService.setCacheTimeout(4 * 60 * 60 * 1000);
	}

	@Test
	public void eventAndEditionsDownloadOnceAndAreCached() throws Exception {
		List<EventEdition> editions = ReedService.getEventEditionsForEventId(ReedService.getAppEventId(context), context).getEventEditions();
		assertEquals(2, editions.size());
		assertEquals("Spring Trade Fair Sydney", editions.get(0).getName());
		assertEquals(3, editions.get(0).getDates().size());
		assertEquals(2, editions.get(0).getFloorPlans().size());
		assertEquals(1, editions.get(1).getFloorPlans().size());
		assertEquals("UA-1200-1", ReedService.getGaUa(context));
		assertEquals(101, ReedService.getAppEventEditionId(context).getEventEditionId());
		assertEquals("Spring Trade Fair Sydney", ReedService.getAppEventEditionName(context));
		// setUp's chooseEdition already downloaded the event model, so the call in this test must
		// be answered from the cache and the backend sees only one request.
		assertEquals(1, count(backend.getCalls(), "GetEventModel"));
	}

	@Test
	public void listsOfTheEditionLoad() throws Exception {
		List<Exhibitor> exhibitors = ReedService.getExhibitors(sydney, context).getList();
		assertEquals(8, exhibitors.size());
		assertEquals("Cedar Furniture", ReedService.getExhibitorForStand("B01", sydney, context).getCompanyName());
		assertNull(ReedService.getExhibitorForStand("Z99", sydney, context));

		List<ProgramSession> sessions = ReedService.getSessionsForEventEdition(sydney, context).getList();
		assertEquals(6, sessions.size());
		assertEquals("Jane Citizen", sessions.get(0).getPresenter().getName());
		// Session 3 has three hosts, so the text names the first and counts the other two.
		assertEquals("Hosted by Priya Patel and 2 others", sessions.get(3).getHostText());

		// The entry with neither a first nor a last name is left out
		List<Person> people = ReedService.getAllPeopleForEventEdition(sydney, context).getList();
		assertEquals(6, people.size());
		for (Person person : people) {
			assertFalse(person.getName().isEmpty());
		}

		// The arguments are an exhibitor id, a page index and an edition id: exhibitor 1 has three
		// products, exhibitor 2 none.
		assertEquals(3, ReedService.getPagedProducts(1, 0, 101, context).getList().size());
		assertTrue(ReedService.getPagedProducts(2, 0, 101, context).getList().isEmpty());
		assertEquals("Autumn Trade Fair Melbourne", ReedService.getEventEditionDescription(new EventEditionId(102), context).getName());
	}

	@Test
	public void activityPagesFollowTheServerAndFilter() throws Exception {
		List<ActivityItem> all = new ArrayList<ActivityItem>();
		ActivityList page = ReedService.getPagedActivityItems(0, 101, context);
		all.addAll(page.getList());
		// Pages are fetched while the server reports more, starting again from the index it
		// returns; here three pages, 0 to 2, give twelve items in total.
		while (page.hasMorePages()) {
			page = ReedService.getPagedActivityItems(page.getNextPageIndex(), 101, context);
			all.addAll(page.getList());
		}
		assertEquals(12, all.size());
		assertEquals(2, page.getCurrentPageIndex());
		// The first item of page 0 is the newest post.
		assertEquals("Acme sold out of bowls", all.get(0).getMessage());

		for (ActivityItem item : ReedService.getPagedExhibitorActivityItems(0, 101, 1, context).getList()) {
			assertEquals(1, item.getExhibitorId());
		}
		// Each filter passes an id of its own kind: exhibitor 1, session 1001, or the user id
		// string "user-tom".
		assertEquals(3, ReedService.getPagedExhibitorActivityItems(0, 101, 1, context).getList().size());
		assertEquals(2, ReedService.getPagedSessionActivityItems(0, 101, 1001, context).getList().size());
		assertEquals(4, ReedService.getPagedPersonActivityItems(0, 101, "user-tom", context).getList().size());
		assertEquals(4, ReedService.getNumberOfActivityPostsMadeByUser(101, "user-tom", context));
		// The post count is per edition, so the same user has none in edition 102.
		assertEquals(0, ReedService.getNumberOfActivityPostsMadeByUser(102, "user-tom", context));
	}

	@Test
	public void commentWithPhotoUploadsTheImageFirstThenHeadsTheFeed() throws Exception {
		Comment comment = new Comment();
		comment.setAppUserId("user-new");
		comment.setFirstName("Nora");
		comment.setLastName("Visitor");
		comment.setEventEditionId(101);
		comment.setExhibitorId(1);
		comment.setExhibitorName("Acme Homewares");
		comment.setMessage("Lovely stand");
		// The bitmap goes with the comment, so the image is uploaded before the comment is posted.
		ReedService.postComment(comment, Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888), context);

		assertEquals(1, backend.getUploads().size());
		ActivityItem top = ReedService.getPagedExhibitorActivityItems(0, 101, 1, context).getList().get(0);
		assertEquals("Lovely stand", top.getMessage());
		assertEquals("Nora Visitor", top.getName());
		// The stored image address is the backend base, then "/uploads/", then the name the upload
		// was saved under.
		assertEquals(backend.getBase() + "/uploads/" + backend.getUploads().get(0), top.getMessageImageUrl());
		assertEquals(1, ReedService.getNumberOfActivityPostsMadeByUser(101, "user-new", context));
	}

	@Test
	public void postedProfileJoinsThePeopleList() throws Exception {
		List<Person> before = ReedService.getAllPeopleForEventEdition(sydney, context).getList();
		MyProfile profile = ReedService.getProfile(context);
		profile.setFirstName("Nora");
		profile.setLastName("Visitor");
		profile.setCompany("Corner Shop");
		// This flag makes postProfile upload the bitmap; afterwards the stored profile has it
		// cleared again.
		profile.setNewProfileImageNeedsUploading(true);
		ReedService.postProfile(profile, Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888), context);

		assertTrue(ReedService.hasProfile(context));
		assertFalse(ReedService.getProfile(context).isNewProfileImageNeedsUploading());
		List<Person> after = ReedService.getAllPeopleForEventEdition(sydney, context).getList();
		assertEquals(before.size() + 1, after.size());
		// A posted profile is added at the end of the people list, after the entries the edition
		// already had.
		Person nora = after.get(after.size() - 1);
		assertEquals("Nora Visitor", nora.getName());
		assertEquals("Corner Shop", nora.getCompany());
		assertEquals(profile.getProfileImageUrl(), nora.getProfileImageUrl());
		assertTrue(nora.getProfileImageUrl().endsWith(backend.getUploads().get(0)));
	}

	@Test
	public void favouritesAndNotesKeepTheirCounts() throws Exception {
		Exhibitor acme = ReedService.getExhibitors(sydney, context).getList().get(0);
		ProgramSession keynote = ReedService.getSessionsForEventEdition(sydney, context).getList().get(0);
		Person jane = ReedService.getAllPeopleForEventEdition(sydney, context).getList().get(0);
		ReedService.addFavourite(acme, context);
		ReedService.addFavourite(keynote, context);
		ReedService.addFavourite(jane, context);
		// Favourites of all three kinds share one count.
		assertEquals(3, ReedService.getFavCount(context));
		assertTrue(ReedService.isFavourite(jane, context));
		ReedService.removeFavourite(keynote, context);
		assertEquals(2, ReedService.getFavCount(context));
		assertFalse(ReedService.isFavourite(keynote, context));

		ReedService.saveExhibitorNotes(acme, "Ask about bulk", context);
		ReedService.saveSessionNotes(keynote, "Front row", context);
		// Saving notes again for the same exhibitor replaces the text, so the count stays at two.
		ReedService.saveExhibitorNotes(acme, "Ask about bulk prices", context);
		assertEquals(2, ReedService.getNoteCount(context));
		assertEquals(2, ReedService.getNoteObjects(context).size());
		// An empty note is no longer counted, and reading it back gives an empty string rather
		// than null.
		ReedService.saveSessionNotes(keynote, "", context);
		assertEquals(1, ReedService.getNoteCount(context));
		assertEquals("Ask about bulk prices", ReedService.getExhibitorNotes(acme, context));
		assertEquals("", ReedService.getSessionNotes(keynote, context));
	}

	@Test
	public void failingNetworkServesTheCacheAtAnyAgeOrThrowsWithoutOne() throws Exception {
		ReedService.getExhibitors(sydney, context);
		// With the timeout at 0 and a 5 ms pause, the cached exhibitors are out of date, and with
		// the backend stopped the refresh fails; the stale copy is still returned.
		ReedService.setCacheTimeout(0);
		Thread.sleep(5);
		backend.stop();
		assertEquals(8, ReedService.getExhibitors(sydney, context).getList().size());

		// Sessions were never fetched in this test, so with the network forced to fail there is no
		// cache to fall back on and an IOException is thrown.
		ReedService.setNetworkFails(true);
		try {
			ReedService.getSessionsForEventEdition(sydney, context);
			fail("No cache and no network");
		} catch (IOException e) {
			assertEquals("Got network error and cache empty", e.getMessage());
		}
	}

	@Test
	public void cacheExpiresAfterTheTimeout() throws Exception {
		ReedService.getSessionsForEventEdition(sydney, context);
		ReedService.getSessionsForEventEdition(sydney, context);
		// The second call within the timeout is served from the cache, so the backend records a
		// single request.
		assertEquals(1, count(backend.getCalls(), "GetSessionsForEventId"));
		ReedService.setCacheTimeout(0);
		Thread.sleep(5);
		ReedService.getSessionsForEventEdition(sydney, context);
		assertEquals(2, count(backend.getCalls(), "GetSessionsForEventId"));
	}

	@Test
	public void changingEditionDropsTheOldDownloads() throws Exception {
		ReedService.getExhibitors(sydney, context);
		// Downloads are cached as files in "http-cache" under the cache directory, named by list
		// and edition id.
		File cached = new File(new File(context.getCacheDir(), "http-cache"), "Exhibitors-101");
		assertTrue(cached.exists());
		// Recording a download time first shows that changing edition resets it to "Not
		// downloaded".
		ReedService.markLastDownloadTime(context);
		Event event = ReedService.getEventEditionsForEventId(ReedService.getAppEventId(context), context);
		ReedService.setAppEventEdition(event.getEventEditions().get(1), context);
		assertFalse(cached.exists());
		assertEquals("Not downloaded", ReedService.getLastDownloadTime(context));
		assertEquals(102, ReedService.getAppEventEditionId(context).getEventEditionId());
		// The Melbourne edition has four exhibitors, different from Sydney's eight, which shows
		// the list comes from the new edition.
		assertEquals(4, ReedService.getExhibitors(ReedService.getAppEventEditionId(context), context).getList().size());
	}

	/**
	 * Counts how often the backend recorded a request for the given method.
	 */
	private static int count(List<String> calls, String method) {
		int n = 0;
		for (String call : calls) {
			if (call.equals(method)) {
				n++;
			}
		}
		return n;
	}
}
