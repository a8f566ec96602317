/*
 * Exercises the people list and a person's profile screen for the app's edition. The cases are
 * letter headers by last name, category filter counts, text search, opening a person, and the
 * sections a profile shows or hides. The list loaded from ReedService before each test supplies
 * people by position, so the profile tests depend on that list's order.
 */
package au.com.ellaro.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import au.com.ellaro.R;
import au.com.ellaro.domain.Person;
import au.com.ellaro.services.ReedService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

public class PeopleTest extends VisitorSteps {

	private List<Person> people;

	@Before
	public void loadLists() throws Exception {
		// Index 0 is used as a person with four sessions, index 1 as one whose contact details are
		// private, and index 2 as one with no sessions or comments.
		people = ReedService.getAllPeopleForEventEdition(ReedService.getAppEventEditionId(app), app).getList();
	}

	@Test
	public void listGroupsByLastNameSearchesFiltersAndOpensAPerson() throws Exception {
		PeopleActivity list = start(PeopleActivity.start(app));
		List<String> headers = new ArrayList<String>();
		for (String shown : texts(list.listView)) {
			// Section headers are the only one-character rows, so a length of 1 picks them out;
			// the letters expected show grouping by the initial of the last name.
			if (shown.length() == 1) {
				headers.add(shown);
			}
		}
		assertEquals(asList("A", "B", "C", "N", "P", "S"), headers);
		// Rows 6 to 9 are the C header followed by that person's category, name and job line,
		// which is the row order under each header.
		assertEquals(asList("C", "KEYNOTE SPEAKER", "Jane Citizen", "Director, Acme Homewares"), texts(list.listView).subList(6, 10));

		menu(list, R.id.menu_filter);
		// The filter dialog lists each category followed by its count, then the Clear and Done
		// buttons.
		assertEquals(asList("Design", "3", "Retail", "4", "Clear", "Done"), dialogTexts());
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Ticking the first category keeps only the people in it, with the headers rebuilt from
		// the people who remain.
		shadowOf((ListView) dialog.findViewById(R.id.filter_dialog_list)).performItemClick(0);
		assertEquals(asList("N", "Tom Nguyen", "Owner, Corner Gifts", "P", "PANELLIST", "Priya Patel", "Curator, Design Week", "S", "PANELLIST",
				"Sam Smith", "Designer, Ember Ceramics"), texts(list.listView));
		tap(dialog, "Clear");
		tap(dialog, "Done");

		menu(list, R.id.menu_search);
		// The ActionBarSherlock search field; setting its text filters the list straight away.
		TextView search = (TextView) list.findViewById(R.id.abs__search_src_text);
		search.setText("city");
		// The query appears only in a company name, so search matches the job line as well as
		// names.
		assertEquals(asList("B", "Alex Brown", "Buyer, City Stores"), texts(list.listView));
		search.setText("nobody");
		assertEquals(0, list.listView.getWrappedList().getCount());
		search.setText("sm");
		// getWrappedList gives the plain ListView inside the sticky-header list; under the sm
		// query the first row is the matching person, and clicking it opens their profile.
		list.listView.getWrappedList().performItemClick(null, 0, 0);
		PersonProfileActivity sam = startNext(list);
		assertEquals("Sam Smith", sam.nameText.getText().toString());
	}

	@Test
	public void aPersonSentWithoutLastNameOrCategoriesIsListedSearchedAndFiltered() throws Exception {
		// Edition 1 sends a person with no last name and no categories; that person must still be
		// listed and found by search, and the filter shows only the categories others have.
		chooseEdition(1);
		PeopleActivity list = start(PeopleActivity.start(app));
		assertTrue(texts(list.listView).contains("Mia"));

		menu(list, R.id.menu_filter);
		assertEquals(asList("Retail", "2", "Clear", "Done"), dialogTexts());
		menu(list, R.id.menu_search);
		((TextView) list.findViewById(R.id.abs__search_src_text)).setText("styl");
		assertEquals(1, list.listView.getWrappedList().getCount());
		assertTrue(texts(list.listView).contains("Mia"));
	}

	@Test
	public void profileShowsThePersonTheirSessionsCommentsAndFavourite() throws Exception {
		Person jane = people.get(0);
		PersonProfileActivity profile = start(PersonProfileActivity.start(app, jane));
		assertTrue(texts(profile).containsAll(asList("KEYNOTE SPEAKER", "Jane Citizen", "Director, Acme Homewares", "Jane has run Acme for twenty years.",
				"View Jane's sessions (4)", "View Jane's comments", "jane@acme.example", "0400 000 001", "www.janecitizen.example")));
		// A detail the person left empty shows the none_provided text.
		assertTrue(texts(profile).contains(app.getString(R.string.none_provided)));

		tap(profile, "View Jane's sessions (4)");
		Intent program = shadowOf(profile).getNextStartedActivity();
		assertEquals(ProgramActivity_.class.getName(), program.getComponent().getClassName());
		// The program screen receives the person as the serializable EXTRA_HOST, which must equal
		// the listed instance.
		assertEquals(jane, program.getSerializableExtra("EXTRA_HOST"));

		tap(profile, "View Jane's comments");
		List<String> comments = texts(startNext(profile));
		assertTrue(comments.containsAll(asList("Welcome to the fair!", "Thanks for coming to the panel")));
		// Only the person's own comments appear; a comment by someone else is left out.
		assertFalse(comments.contains("Great turnout at the keynote"));

		menu(profile, R.id.menu_person_profile_favourite);
		assertTrue(ReedService.isFavourite(jane, app));
		menu(profile, R.id.menu_person_profile_favourite);
		assertFalse(ReedService.isFavourite(jane, app));
		// Toggling twice returns the person to not being a favourite and leaves the favourite
		// count at zero.
		assertEquals(0, ReedService.getFavCount(app));

		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
		packages.addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		packages.addIntentFilterForActivity(browser, web);
		// A browser registered for http VIEW intents, together with checkActivities(true), makes
		// starting an intent that nothing resolves throw, so the tap passes only if the site link
		// gains the http scheme.
		shadowOf(app).checkActivities(true);
		tap(profile, "www.janecitizen.example");
		assertEquals("http://www.janecitizen.example", shadowOf(profile).getNextStartedActivity().getDataString());
	}

	@Test
	public void privateDetailsAndMissingSessionsOrCommentsAreHidden() throws Exception {
		PersonProfileActivity sam = start(PersonProfileActivity.start(app, people.get(1)));
		// For a person with private contact details, the connect section is gone and the email
		// appears in no text.
		assertEquals(View.GONE, sam.connectSection.getVisibility());
		assertFalse(texts(sam).contains("sam@ember.example"));

		PersonProfileActivity alex = start(PersonProfileActivity.start(app, people.get(2)));
		assertEquals(View.GONE, alex.sessionsSection.getVisibility());
		assertEquals(View.GONE, alex.activitySection.getVisibility());
		// The category line is INVISIBLE rather than GONE, so it keeps its space in the layout.
		assertEquals(View.INVISIBLE, alex.categoryText.getVisibility());
	}
}
