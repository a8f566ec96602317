/*
 * Checks the first start of the app: the launcher screen hands over to the edition picker, and
 * picking the second edition brings back a dashboard for that edition.
 */
package au.com.ellaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import au.com.ellaro.ui.DashboardActivity_;
import au.com.ellaro.ui.SelectLocationActivity_;

import java.util.List;

import org.junit.Test;

public class LaunchTest extends AppHarness {

	@Test
	public void firstStartListsTheEditionsAndPickingOneOpensTheDashboard() throws Exception {
		// With no edition chosen yet, the launcher's dashboard finishes straight away and asks for
		// the next screen instead of showing itself.
		Activity launched = start(launcherIntent());
		assertTrue(launched instanceof DashboardActivity_);
		assertTrue(launched.isFinishing());

		Activity select = startNext(launched);
		assertTrue(select instanceof SelectLocationActivity_);
		List<String> shown = texts(select);
		assertTrue(shown.toString(), shown.contains("Spring Trade Fair Sydney"));
		assertTrue(shown.contains("16/06/2027 - 18/06/2027"));
		assertTrue(shown.contains("Autumn Trade Fair Melbourne"));

		ListView list = (ListView) select.findViewById(R.id.select_location_list);
		// Row 1 is the second edition; a click on the row view the adapter builds is enough to
		// make the picker store the choice and finish.
		list.getAdapter().getView(1, null, list).performClick();
		assertTrue(select.isFinishing());
		Activity dashboard = startNext(select);
		assertTrue(dashboard instanceof DashboardActivity_);
		assertTrue(texts(dashboard).contains("Exhibitors"));
		// 102 is the id of the Melbourne edition, the second in the list.
		assertEquals(102, au.com.ellaro.services.ReedService.getAppEventEditionId(app).getEventEditionId());
	}
}
