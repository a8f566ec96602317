/*
 * Exercises the floor-plan list and map screens: opening a chosen plan, finding a stand by tapping
 * the plan image, and remembering the plan picked in the action bar. It also covers opening a lone
 * plan directly, going from a profile to its stand, and the error shown when the image fails.
 * Because the plan image arrives asynchronously, loaded polls until the image or the error view
 * shows, before anything touches the map. onScreen turns a point on the plan into a point on the
 * view, and both tap and the profile test's marker check rely on it.
 */
package au.com.ellaro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import au.com.ellaro.AppHarness;
import au.com.ellaro.R;
import au.com.ellaro.domain.Exhibitor;
import au.com.ellaro.services.ReedService;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class FloorPlansTest extends AppHarness {

	/** Waits until the map's plan image has arrived or failed. */
	private static SherlockFragmentActivity loaded(Activity map) throws Exception {
		ImageView image = (ImageView) map.findViewById(R.id.map_image);
		// Waits at most 100 times for 50 ms, about five seconds. It returns either way, and the
		// callers' assertions report a plan that never arrived.
		for (int i = 0; i < 100 && image.getDrawable() == null && map.findViewById(R.id.map_error).getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(50);
			settle();
		}
		// The cast gives callers the support action bar, whose navigation index tells which plan
		// is shown.
		return (SherlockFragmentActivity) map;
	}

	/** Where the point (x, y) of a plan image of the given size is on the screen. */
	private static float[] onScreen(Activity map, float x, float y, float width, float height) {
		// The plan is fitted so its longer side spans four sixths of 2048 and centred in a 2048
		// square, then mapPoints applies the view's image matrix. For an 800 × 800 plan the scale
		// is 2048 × 4 / 6 / 800 ≈ 1.707, so x = 575 becomes (2048 − 1365.3) / 2 + 981.3 ≈ 1322.7
		// before the matrix. For 1000 × 600 the scale is ≈ 1.365 and the top offset is (2048 −
		// 819.2) / 2 = 614.4.
		float scale = 2048f * 4 / 6 / Math.max(width, height);
		float[] point = { (2048 - width * scale) / 2 + x * scale, (2048 - height * scale) / 2 + y * scale };
		((ImageView) map.findViewById(R.id.map_image)).getImageMatrix().mapPoints(point);
		return point;
	}

	private static void tap(Activity map, float x, float y, float width, float height) {
		float[] point = onScreen(map, x, y, width, height);
		long now = SystemClock.uptimeMillis();
		View image = map.findViewById(R.id.map_image);
		image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
		// The up event comes 50 ms after the down event, at the same point.
		image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
		// Advancing the main looper 400 ms lets work posted with a delay after the touch run
		// before the marker is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		settle();
	}

	private static List<String> marker(Activity map) {
		View marker = map.findViewById(R.id.map_placemarker);
		// A hidden marker gives null, so assertNull means the tap found no stand.
		return marker.getVisibility() == View.VISIBLE ? texts(marker) : null;
	}

	@Test
	public void theChosenPlanOpensAndATapOnAStandShowsItsExhibitorWhoseProfileTheMarkerOpens() throws Exception {
		chooseEdition(0);
		Activity list = start(FloorPlanListActivity.start(app));
		assertEquals(Arrays.asList("Floor plans", "Hall A", "Hall B"), texts(list.findViewById(R.id.list_headerlayout)));
		ListView plans = (ListView) list.findViewById(R.id.list_listview);
		// Row 1 of the list is the second plan, which the map then shows as navigation index 1.
		plans.performItemClick(plans.getChildAt(1), 1, 1);
		SherlockFragmentActivity map = loaded(startNext(list));
		assertEquals(1, map.getSupportActionBar().getSelectedNavigationIndex());
		assertNotNull(((ImageView) map.findViewById(R.id.map_image)).getDrawable());

		tap(map, 575, 225, 800, 800);
		assertEquals(Arrays.asList("Ember Ceramics", "Stand B02"), marker(map));
		map.findViewById(R.id.map_placemarker).performClick();
		assertTrue(texts(startNext(map)).contains("Hand thrown stoneware."));

		// A point on the same plan with no stand there hides the marker.
		tap(map, 575, 575, 800, 800);
		assertNull(marker(map));
	}

	@Test
	public void aTapFindsItsStandOnAWidePlanThePickerChoiceIsRememberedAndASinglePlanOpensAtOnce() throws Exception {
		chooseEdition(0);
		SherlockFragmentActivity map = loaded(start(MapActivity.start(app)));
		assertEquals(0, map.getSupportActionBar().getSelectedNavigationIndex());
		tap(map, 200, 425, 1000, 600);
		assertEquals(Arrays.asList("Daisy Toys", "Stand A20"), marker(map));
		map.getSupportActionBar().setSelectedNavigationItem(1);
		settle();
		// A newly started map opens on the plan chosen last, not on the first plan.
		assertEquals(1, loaded(start(MapActivity.start(app))).getSupportActionBar().getSelectedNavigationIndex());

		chooseEdition(1);
		Activity list = start(FloorPlanListActivity.start(app));
		// Edition 1 has a single plan, so the list finishes at once and starts the map itself.
		assertTrue(list.isFinishing());
		map = loaded(startNext(list));
		assertTrue(texts(map).contains("Exhibition Hall"));
		assertNotNull(((ImageView) map.findViewById(R.id.map_image)).getDrawable());
	}

	@Test
	public void viewOnMapOpensTheExhibitorsPlanWithTheMarkerOnItsStand() throws Exception {
		chooseEdition(0);
		List<Exhibitor> exhibitors = ReedService.getExhibitors(ReedService.getAppEventEditionId(app), app).getList();
		assertEquals("Fern & Co", exhibitors.get(5).getCompanyName());
		// Exhibitor 5 has a stand, but its profile shows no map link.
		assertEquals(View.GONE, start(ExhibitorProfileActivity.start(app, exhibitors.get(5))).findViewById(R.id.exhibitor_profile_map).getVisibility());

		Activity profile = start(ExhibitorProfileActivity.start(app, exhibitors.get(4)));
		profile.findViewById(R.id.exhibitor_profile_map).performClick();
		SherlockFragmentActivity map = loaded(startNext(profile));
		// The map opens on the plan holding the exhibitor's stand, with the marker already shown.
		assertEquals(1, map.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(Arrays.asList("Ember Ceramics", "Stand B02"), marker(map));
		FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) map.findViewById(R.id.map_placemarker).getLayoutParams();
		float[] stand = onScreen(map, 575, 225, 800, 800);
		// The marker's left margin plus half its width must fall within 2 pixels of the stand's
		// screen x, so the marker is centred on the stand.
		assertEquals(stand[0], at.leftMargin + map.getResources().getDimensionPixelSize(R.dimen.map_placemarker_width) / 2, 2);
	}

	@Test
	public void aPlanWhoseImageFailsShowsTheMapError() throws Exception {
		chooseEdition(0);
		// With the backend stopped the image request fails, so loaded returns once the error view
		// shows.
		backend.stop();
		Activity map = loaded(start(MapActivity.start(app)));
		assertEquals(View.VISIBLE, map.findViewById(R.id.map_error).getVisibility());
		assertEquals(View.GONE, map.findViewById(R.id.map_progress).getVisibility());
		assertTrue(texts(map).contains("The floor plan could not be loaded."));
	}
}
