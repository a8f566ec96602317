/*
 * Lists the event's floor plans by venue name and opens the map for the plan the user picks. Data
 * comes from the cached event edition. If there is exactly one plan, the list is skipped and the
 * map opens at once. The chosen index is stored through ReedService before MapActivity starts, and
 * this screen then closes.
 */
package au.com.ellaro.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import au.com.ellaro.R;
import au.com.ellaro.domain.EventEdition;
import au.com.ellaro.domain.FloorPlan;
import au.com.ellaro.services.ReedService;
import au.com.ellaro.ui.views.HeaderLinearLayout;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.List;

@EActivity(resName = "activity_list")
public class FloorPlanListActivity extends ReedActivity {
	@ViewById(resName = "list_headerlayout")
	protected HeaderLinearLayout headerLayout;
	@ViewById(resName = "list_listview")
	protected ListView listView;

	@AfterViews
	protected void setupUi() {
		// The header is set before the try, so it shows even when loading fails.
		headerLayout.setText(R.string.floors);
		try {
			// Any failure to read the cached edition, including a null plan list, is reported as a
			// cache error.
			final EventEdition eventEdition = ReedService.getAppEventEdition(this);
			final List<FloorPlan> floorPlanList = eventEdition.getFloorPlans();
			// A single floor plan is opened directly without showing the list
			if (floorPlanList.size() == 1) {
				floorSelected(0);
			} else {
				// An empty plan list also takes this branch and shows an empty list.
				final ArrayAdapter<String> floorPlanAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1);
				for (final FloorPlan flPlan : floorPlanList) {
					// Rows are added in list order, so a clicked row's position equals its index
					// in floorPlanList.
					floorPlanAdapter.add(flPlan.getVenueName());
				}

				listView.setAdapter(floorPlanAdapter);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
						// For example, tapping the third row stores index 2.
						floorSelected(position);
					}
				});
			}
		} catch (final Exception e) {
			displayCacheError(e);
		}
	}

	protected void floorSelected(final int floorIndex) {
		// The index must be saved before MapActivity starts, because the map reads the selected
		// floor through ReedService.
		ReedService.setSelectedFloorIndex(floorIndex, this);
		startActivity(MapActivity.start(this));
		// Finishing this screen takes it off the back stack, so Back from the map does not return
		// to the list.
		finish();
	}

	public static Intent start(final Context context) {
		return new Intent(context, FloorPlanListActivity_.class);
	}
}
