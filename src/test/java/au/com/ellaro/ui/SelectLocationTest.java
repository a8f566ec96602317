/*
 * Tests the event choice screen reached from the launcher. With the backend unreachable it shows a
 * retry panel; retry loads the editions, and a tap stores the chosen edition and moves on to the
 * dashboard. When only one edition is offered, it is chosen without the list being shown.
 */
package au.com.ellaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import au.com.ellaro.AppHarness;
import au.com.ellaro.R;
import au.com.ellaro.services.ReedService;

import backend.Backend;

import java.util.Arrays;

import org.junit.Test;

public class SelectLocationTest extends AppHarness {

	@Test
	public void unreachableStandInShowsRetryWhoseButtonLoadsAgainAndATapStoresTheChoice() throws Exception {
		backend.stop();
		Activity select = startNext(start(launcherIntent()));
		assertEquals(View.VISIBLE, select.findViewById(R.id.select_location_retry).getVisibility());
		assertEquals(View.GONE, select.findViewById(R.id.select_location_list).getVisibility());

		Backend.start();
		select.findViewById(R.id.select_location_retry_button).performClick();
		settle();
		// Once retry has loaded, the screen shows only the heading and each edition's name and
		// date range.
		assertEquals(Arrays.asList("Choose your event", "Spring Trade Fair Sydney", "16/06/2027 - 18/06/2027", "Autumn Trade Fair Melbourne",
				"08/09/2027 - 09/09/2027"), texts(select));

		ListView list = (ListView) select.findViewById(R.id.select_location_list);
		// Clicking the first row's view stores that edition's id and its getGaUa value through
		// ReedService, then finishes the screen and opens the dashboard.
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(101, ReedService.getAppEventEditionId(app).getEventEditionId());
		assertEquals("UA-1200-1", ReedService.getGaUa(app));
		assertTrue(select.isFinishing());
		assertTrue(startNext(select) instanceof DashboardActivity_);
	}

	@Test
	public void aSoleEditionIsChosenWithoutTheList() throws Exception {
		// Dropping one edition from the backend leaves a single edition, which the screen picks by
		// itself before finishing at once.
		backend.dropEdition(101);
		Activity select = startNext(start(launcherIntent()));
		assertTrue(select.isFinishing());
		assertEquals(102, ReedService.getAppEventEditionId(app).getEventEditionId());
		assertTrue(startNext(select) instanceof DashboardActivity_);
	}
}
