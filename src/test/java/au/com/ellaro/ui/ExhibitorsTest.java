/*
 * Drives the exhibitor screens through Robolectric against the chosen edition's data: the
 * sectioned list with its fast-scroll index, category filter dialog, search box and favourite
 * marks; the list started for a result; and the profile with its contact links, products, map link
 * and notes. Each test opens a screen from its static start intent, acts on views as a user would,
 * then reads rows back through texts and checks what the shadows recorded as started activities or
 * results. A step that opens another screen is followed by startNext to get that screen. Changes
 * made on another screen are surrounded by leave and comeBack before the first screen is checked
 * again.
 */
package au.com.ellaro.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import au.com.ellaro.R;
import au.com.ellaro.domain.Exhibitor;
import au.com.ellaro.services.ReedService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ExhibitorsTest extends VisitorSteps {

	@Test
	public void listHasIndexedHeadersSearchFilterAndFavouriteMarks() throws Exception {
		ExhibitorsActivity list = start(ExhibitorsActivity.start(app));
		// Each exhibitor row gives three texts: section letter, company name and stand. The first
		// six texts are therefore the first two rows.
		assertEquals(asList("A", "Acme Homewares", "Stand A10", "B", "Bright Candles", "Stand A12"), texts(list.listView).subList(0, 6));
		// Texts 21 to 23 are the eighth row, since 7 × 3 = 21; its name starts in lower case yet
		// sits under the capital H header.
		assertEquals(asList("H", "harbour Prints", "Stand B03"), texts(list.listView).subList(21, 24));
		// getWrappedList is the plain ListView inside the list widget, and fast scroll and the
		// SectionIndexer adapter are read from it.
		ListView rows = list.listView.getWrappedList();
		assertTrue(rows.isFastScrollEnabled());
		// Section 8 starts at row 7, the row under the H header checked above.
		assertEquals(7, ((SectionIndexer) rows.getAdapter()).getPositionForSection(8));

		menu(list, R.id.menu_filter);
		// Six categories appear, each followed by its exhibitor count, then the two buttons. The
		// counts add to 11 over 8 exhibitors, so one exhibitor can sit in several categories.
		assertEquals(asList("Art", "1", "Furniture", "1", "Gifts", "3", "Homewares", "4", "Kitchen", "1", "Toys", "1", "Clear", "Done"), dialogTexts());
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Item 4 is Kitchen, which has one exhibitor, so the list shrinks to that single row.
		shadowOf((ListView) dialog.findViewById(R.id.filter_dialog_list)).performItemClick(4);
		assertEquals(asList("A", "Acme Homewares", "Stand A10"), texts(list.listView));
		// Kitchen keeps index 8 but Toys now follows it at 9, so the count that stood between them
		// before the pick is gone.
		assertEquals(asList("Kitchen", "Toys"), dialogTexts().subList(8, 10));
		tap(dialog, "Clear");
		// Clear restores all 8 rows while the dialog is still open.
		assertEquals(8, list.listView.getWrappedList().getCount());
		tap(dialog, "Done");

		menu(list, R.id.menu_search);
		// This is the ActionBarSherlock search view's text box, which is present once the search
		// menu item has been chosen.
		TextView search = (TextView) list.findViewById(R.id.abs__search_src_text);
		search.setText("ce");
		// Lower-case ce matches a name starting with Ce and a name whose second word starts with
		// Ce. Matching therefore ignores case and is not tied to the start of the name.
		assertEquals(asList("C", "Cedar Furniture", "Stand A14", "E", "Ember Ceramics", "Stand B02"), texts(list.listView));
		search.setText("zz");
		assertEquals(0, list.listView.getWrappedList().getCount());
		// Emptying the box restores the full list, so the row positions used below count over all
		// exhibitors again.
		search.setText("");
		settle();

		// Row 1 starts with the plain favourite icon. After the exhibitor is added on its profile
		// and the list comes back, the same row shows the active icon.
		assertEquals(R.drawable.exhibitorprofile_icon_favourite, favouriteIcon(list, 1));
		list.listView.getWrappedList().performItemClick(null, 1, 1);
		ExhibitorProfileActivity profile = startNext(list);
		// The list is left while the profile is in front and brought back after the change, and
		// only then is its row mark read again.
		leave(list);
		tap(profile, "Add to favourites");
		comeBack(list);
		assertEquals(R.drawable.actionbar_icon_favourite_active, favouriteIcon(list, 1));
	}

	@Test
	public void anExhibitorSentWithoutNameStandsOrCategoriesIsListedSearchedAndFiltered() throws Exception {
		// Edition 1 holds four exhibitors, one of them sent without name, stands or categories.
		chooseEdition(1);
		ExhibitorsActivity list = start(ExhibitorsActivity.start(app));
		assertEquals(4, list.listView.getWrappedList().getCount());

		menu(list, R.id.menu_filter);
		assertEquals(asList("Gifts", "1", "Homewares", "2", "Toys", "1", "Clear", "Done"), dialogTexts());
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// Item 1 is Homewares, counted 2, and the list shrinks to exactly those 2 rows.
		shadowOf((ListView) dialog.findViewById(R.id.filter_dialog_list)).performItemClick(1);
		assertEquals(2, list.listView.getWrappedList().getCount());
		tap(dialog, "Clear");
		tap(dialog, "Done");
		menu(list, R.id.menu_search);
		((TextView) list.findViewById(R.id.abs__search_src_text)).setText("kite");
		// Search still finds a named exhibitor while the exhibitor without a name is in the list.
		assertEquals(asList("K", "Kiwi Kites", "Stand M3"), texts(list.listView));
	}

	@Test
	public void startedForAResultATapReturnsTheExhibitor() throws Exception {
		// The calling activity is set on the shadow before setup, so the list already has a caller
		// through its whole start-up.
		ActivityController<ExhibitorsActivity_> picking = Robolectric.buildActivity(ExhibitorsActivity_.class, ExhibitorsActivity.start(app));
		shadowOf(picking.get()).setCallingActivity(new ComponentName(app, CommentActivity_.class));
		ExhibitorsActivity list = picking.setup().get();
		settle();
		// Row 2 is the third exhibitor in list order.
		list.listView.getWrappedList().performItemClick(null, 2, 2);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		Exhibitor picked = (Exhibitor) shadowOf(list).getResultIntent().getSerializableExtra(ExhibitorsActivity.EXTRA_RESULT_EXHIBITOR);
		assertEquals("Cedar Furniture", picked.getCompanyName());
		// When started for a result, the tap only hands back the exhibitor and opens no profile.
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void profileShowsTheExhibitorAndOpensWhatItLinksTo() throws Exception {
		ExhibitorsActivity list = start(ExhibitorsActivity.start(app));
		list.listView.getWrappedList().performItemClick(null, 0, 0);
		ExhibitorProfileActivity acme = startNext(list);
		// containsAll ignores order, so this checks only that each of these texts appears
		// somewhere on the profile.
		assertTrue(texts(acme).containsAll(asList("Acme Homewares", "A10", "Acme makes homewares for every room. Visit us for the spring range.",
				"Homewares", "Kitchen", "sales@acme.example", "02 9000 1000", "https://linkedin.example/acme", "http://acme.example")));
		assertEquals(View.VISIBLE, acme.avatarImage.getVisibility());

		// Tapping a category on the profile opens the exhibitor list filtered to it, here one row.
		tap(acme, "Kitchen");
		assertEquals(asList("A", "Acme Homewares", "Stand A10"), texts(((ExhibitorsActivity) startNext(acme)).listView));

		tap(acme, "Add to favourites");
		assertTrue(ReedService.isFavourite(acme.exhibitor, app));
		// The favourite menu item toggles: it removes the favourite the button added, and the
		// button's label goes back.
		menu(acme, R.id.menu_exhibitor_profile_favourite);
		assertFalse(ReedService.isFavourite(acme.exhibitor, app));
		assertEquals("Add to favourites", acme.favouriteText.getText().toString());

		int[] contacts = { R.id.exhibitor_profile_email_text, R.id.exhibitor_profile_phone_text, R.id.exhibitor_profile_twitter_text,
				R.id.exhibitor_profile_facebook_text, R.id.exhibitor_profile_linkedin_text, R.id.exhibitor_profile_website_text };
		String[] uris = { "mailto:sales@acme.example", "tel:02 9000 1000", "https://twitter.example/acme", "https://facebook.example/acme",
				"https://linkedin.example/acme", "http://acme.example" };
		// The two arrays run in step: clicking the view at index i must start an activity whose
		// data string is the URI at index i. The email uses mailto and the phone uses tel, with
		// its spaces kept.
		for (int i = 0; i < contacts.length; i++) {
			acme.findViewById(contacts[i]).performClick();
			assertEquals(uris[i], shadowOf(acme).getNextStartedActivity().getDataString());
		}

		tap(acme, "View on map");
		assertEquals(MapActivity_.class.getName(), shadowOf(acme).getNextStartedActivity().getComponent().getClassName());
		tap(acme, "Conversation");
		// Conversation passes only the exhibitor's int id under EXTRA_EXHIBITOR. Comment below
		// passes the whole Exhibitor as a Serializable under the same key.
		assertEquals(1, shadowOf(acme).getNextStartedActivity().getIntExtra("EXTRA_EXHIBITOR", 0));
		tap(acme, "Comment");
		assertEquals(acme.exhibitor, shadowOf(acme).getNextStartedActivity().getSerializableExtra("EXTRA_EXHIBITOR"));

		tap(acme, "Products");
		GalleryActivity gallery = startNext(acme);
		assertEquals(asList("Linen tea towel", "Salad bowl", "Spice rack"), texts(gallery.listview));
		// Row 1 is the second product, and the product screen shows its title and description.
		gallery.listview.performItemClick(null, 1, 1);
		ProductActivity product = startNext(gallery);
		assertEquals("Salad bowl", product.getTitle().toString());
		assertTrue(texts(product).contains("Turned from a single piece of blackwood."));
		// Read more opens a further screen that shows the same description.
		product.readMoreButton.performClick();
		assertTrue(texts(startNext(product)).contains("Turned from a single piece of blackwood."));

		// The note is only typed, never saved by the test. After leave it is listed on the noted
		// screen and shows again in a new profile for the same exhibitor.
		acme.notesText.setText("Ask about bulk");
		leave(acme);
		assertTrue(texts(start(NotedActivity.start(app))).containsAll(asList("Acme Homewares", "Ask about bulk")));
		ExhibitorProfileActivity again = start(ExhibitorProfileActivity.start(app, acme.exhibitor));
		assertEquals("Ask about bulk", again.notesText.getText().toString());
	}

	@Test
	public void emptyFieldsShowNoneProvidedAndStartNothingAndTheMapNeedsAPlannedStand() throws Exception {
		ExhibitorsActivity list = start(ExhibitorsActivity.start(app));
		// Row 3's exhibitor has no avatar, email, phone, Twitter or website, yet it still has a
		// map link.
		list.listView.getWrappedList().performItemClick(null, 3, 3);
		ExhibitorProfileActivity daisy = startNext(list);
		assertEquals(View.GONE, daisy.avatarImage.getVisibility());
		assertEquals(View.VISIBLE, daisy.viewOnMapText.getVisibility());
		assertEquals(getString(R.string.none_provided), daisy.emailText.getText().toString());
		// The next started activity is read once after all four clicks, so null shows that none of
		// them started anything.
		for (int id : new int[] { R.id.exhibitor_profile_email_text, R.id.exhibitor_profile_phone_text, R.id.exhibitor_profile_twitter_text,
				R.id.exhibitor_profile_website_text }) {
			daisy.findViewById(id).performClick();
		}
		assertNull(shadowOf(daisy).getNextStartedActivity());

		// Row 5's exhibitor has stand C99 but no map link, so having a stand alone does not make
		// the link show.
		list.listView.getWrappedList().performItemClick(null, 5, 5);
		ExhibitorProfileActivity fern = startNext(list);
		assertEquals("C99", fern.standText.getText().toString());
		assertEquals(View.GONE, fern.viewOnMapText.getVisibility());
	}

	private String getString(int id) {
		return app.getString(id);
	}

	/**
	 * getChildAt counts visible children, so position matches the adapter row only while the list
	 * is scrolled to its top. getCreatedFromResId gives the drawable resource the icon came from,
	 * which lets icons be compared as resource ids.
	 */
	private static int favouriteIcon(ExhibitorsActivity list, int position) {
		ImageButton button = (ImageButton) list.listView.getWrappedList().getChildAt(position).findViewById(R.id.list_item_favourite);
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}
}
