/*
 * Checks the event information screen and the detail screen it opens, for the Sydney edition and
 * for the Melbourne edition, then the same detail screen reached from a product's read-more link.
 * For each row the detail is opened from the intent the info screen asked for, and its header is
 * read as a list of shown texts.
 */
package au.com.ellaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import au.com.ellaro.AppHarness;
import au.com.ellaro.R;
import au.com.ellaro.domain.Exhibitor;
import au.com.ellaro.domain.Product;
import au.com.ellaro.services.ReedService;

import java.util.Arrays;

import org.junit.Test;

public class EventInfoTest extends AppHarness {

	@Test
	public void eachRowOpensItsTitleAndTheHtmlTextOfTheEditionsLinkOrNothingWithoutOne() throws Exception {
		chooseEdition(0);
		Activity info = start(EventInfoActivity.start(app));
		// The parent of the description view holds the description followed by the six row titles,
		// in that order.
		assertEquals(Arrays.asList("Three days of gifts, homewares and design in Sydney.", "About", "Highlights", "Location and venue",
				"Transport and parking", "Accommodation", "Register"), texts((View) info.findViewById(R.id.event_info_description).getParent()));

		int[] rows = { R.id.event_info_about, R.id.event_info_highlights, R.id.event_info_location_and_venue, R.id.event_info_transport_and_parking,
				R.id.event_info_accommodation, R.id.event_info_register };
		// The strings come in pairs, title then body text, so row i uses entries 2i and 2i+1; the
		// bodies are compared exactly, trailing newlines included.
		String[] shown = { "About", "The fair for gifts and homewares.\nThree days, two halls, hundreds of suppliers.\n", "Highlights",
				"New makers hall.\nDesign talks every day.\n", "Location and venue", "Sydney Showground, Olympic Park.\n", "Transport and parking",
				"Trains every ten minutes.\nParking in P1 and P2.\n", "Accommodation", "Partner hotels offer trade rates.\n", "Register",
				"Register online before the first day.\n" };
		for (int i = 0; i < rows.length; i++) {
			info.findViewById(rows[i]).performClick();
			Activity detail = startNext(info);
			assertEquals(Arrays.asList(shown[2 * i], shown[2 * i + 1]), texts(detail.findViewById(R.id.event_info_detail_header)));
		}

		chooseEdition(1);
		info = start(EventInfoActivity.start(app));
		info.findViewById(R.id.event_info_highlights).performClick();
		// The Melbourne edition has no text for this row, so the detail shows only its title.
		assertEquals(Arrays.asList("Highlights"), texts(startNext(info).findViewById(R.id.event_info_detail_header)));
	}

	@Test
	public void readMoreShowsTheProductTextPlain() throws Exception {
		chooseEdition(0);
		Exhibitor acme = ReedService.getExhibitors(ReedService.getAppEventEditionId(app), app).getList().get(0);
		// The product list takes the exhibitor id, page 0 and edition 101; the first product is
		// the linen tea towel.
		Product towel = ReedService.getPagedProducts(acme.getId(), 0, 101, app).getList().get(0);
		Activity product = start(ProductActivity.start(towel, acme.getCompanyName(), app));
		product.findViewById(R.id.product_read_more).performClick();
		Activity detail = startNext(product);
		assertEquals("Linen tea towel", detail.getTitle());
		TextView text = (TextView) detail.findViewById(R.id.event_info_detail_text);
		assertEquals(towel.getDescription(), text.getText().toString());
		// The description is shown as plain text, not as styled text, and must equal the product's
		// description exactly.
		assertFalse(text.getText() instanceof Spanned);
	}
}
