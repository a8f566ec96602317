/*
 * Checks the favourites and noted screens against favourites and notes written straight through
 * ReedService. loadLists fetches the current edition's exhibitors and sessions before each test,
 * and tests index into those lists to mark items and to check what a row opens. The favourites
 * test covers opening a row, multi-select after a long press, and deleting the checked rows. The
 * notes test covers the empty message and an entry vanishing once its note is emptied on the
 * profile.
 */
package au.com.ellaro.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Checkable;
import android.widget.ListView;

import au.com.ellaro.R;
import au.com.ellaro.domain.EventEditionId;
import au.com.ellaro.domain.Exhibitor;
import au.com.ellaro.domain.ProgramSession;
import au.com.ellaro.services.ReedService;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class FavouritesAndNotesTest extends VisitorSteps {

	/**
	 * loadLists fills these in the order the service returns, and the indexes below refer to that
	 * order.
	 */
	private List<Exhibitor> exhibitors;
	private List<ProgramSession> sessions;

	@Before
	public void loadLists() throws Exception {
		EventEditionId sydney = ReedService.getAppEventEditionId(app);
		exhibitors = ReedService.getExhibitors(sydney, app).getList();
		sessions = ReedService.getSessionsForEventEdition(sydney, app).getList();
	}

	@Test
	public void favouritesListEachKindOpenOneAndDeleteTheCheckedOnes() throws Exception {
		// Three exhibitors, one person and one session make five favourites in all.
		for (int i : new int[] { 0, 2, 4 }) {
			ReedService.addFavourite(exhibitors.get(i), app);
		}
		ReedService.addFavourite(ReedService.getAllPeopleForEventEdition(ReedService.getAppEventEditionId(app), app).getList().get(0), app);
		ReedService.addFavourite(sessions.get(1), app);

		FavouritesActivity favourites = start(FavouritesActivity.start(app));
		assertTrue(texts(favourites).containsAll(asList("Exhibitors", "People", "Sessions", "Jane Citizen")));
		ListView list = list(favourites, 0);
		assertEquals(asList("Acme Homewares", "Stand A10", "Cedar Furniture", "Stand A14", "Ember Ceramics", "Stand B02"), texts(list));
		// The rows keep list order, so row 1 is exhibitors.get(2), the second of the three marked.
		list.performItemClick(null, 1, 1);
		assertEquals(exhibitors.get(2), shadowOf(favourites).getNextStartedActivity().getSerializableExtra("EXHIBITOR"));
		leave(favourites);
		comeBack(favourites);

		// The long press starts selection. After it, a plain click on row 2 checks that row
		// instead of opening a profile.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		list.performItemClick(list.getChildAt(2), 2, 2);
		settle();
		assertTrue(((Checkable) list.getChildAt(0)).isChecked());
		assertFalse(((Checkable) list.getChildAt(1)).isChecked());
		assertTrue(((Checkable) list.getChildAt(2)).isChecked());
		assertTrue(shadowOf(favourites).getNextStartedActivity() == null);
		// Deleting the two checked rows leaves one exhibitor. With the person and the session,
		// that makes 5 − 2 = 3 favourites.
		menu(favourites, R.id.menu_favourites_delete);
		assertEquals(asList("Cedar Furniture", "Stand A14"), texts(list));
		assertEquals(asList(exhibitors.get(2)), ReedService.getFavouriteExhibitors(app));
		assertEquals(3, ReedService.getFavCount(app));

		// Tab 2 holds sessions; the pager is moved and settled before its fragment's list is read.
		favourites.viewPager.setCurrentItem(2);
		settle();
		list = list(favourites, 2);
		assertEquals("Design panel", texts(list).get(0));
		list.performItemClick(null, 0, 0);
		Intent session = shadowOf(favourites).getNextStartedActivity();
		assertEquals(SessionActivity_.class.getName(), session.getComponent().getClassName());
	}

	@Test
	public void notesListNotedExhibitorsAndSessionsUntilTheNoteIsEmptied() throws Exception {
		NotedActivity notes = start(NotedActivity.start(app));
		// While nothing is noted, the first text shown is the no_notes message.
		assertEquals(app.getString(R.string.no_notes), texts(notes).get(0));

		ReedService.saveSessionNotes(sessions.get(2), "Bring samples", app);
		ReedService.saveExhibitorNotes(exhibitors.get(1), "Ask for the catalogue", app);
		// The screen is left and brought back so that it lists the notes saved while it was away.
		leave(notes);
		comeBack(notes);
		// Sessions come before exhibitors. A session row shows title, time range and note; an
		// exhibitor row shows name, stand and note.
		assertEquals(asList("Packaging workshop", "10:00 AM - 11:30 AM", "Bring samples", "Bright Candles", "Stand A12", "Ask for the catalogue"),
				texts(notes.list));
		notes.list.performItemClick(null, 0, 0);
		assertEquals(sessions.get(2), shadowOf(notes).getNextStartedActivity().getSerializableExtra("EXTRA_SESSION"));

		notes.list.performItemClick(null, 1, 1);
		leave(notes);
		ExhibitorProfileActivity bright = startNext(notes);
		assertEquals("Ask for the catalogue", bright.notesText.getText().toString());
		// Emptying the note and leaving the profile removes the exhibitor from the noted list and
		// from the count.
		bright.notesText.setText("");
		leave(bright);
		comeBack(notes);
		assertEquals(asList("Packaging workshop", "10:00 AM - 11:30 AM", "Bring samples"), texts(notes.list));
		assertEquals(1, ReedService.getNoteCount(app));
	}

	/**
	 * Reads the list from the given tab's fragment view; callers settle on that tab first.
	 */
	private static ListView list(FavouritesActivity favourites, int tab) {
		return (ListView) favourites.getFragment(tab).getView().findViewById(R.id.favourite_list);
	}
}
