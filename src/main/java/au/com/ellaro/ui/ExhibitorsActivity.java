/*
 * Lists the event's exhibitors in the sticky-header listing inherited from AbstrctListingActivity,
 * with section headers taken from company names. It can open with a search query or a single
 * category preselected. It rebuilds a set of favourite exhibitor ids on each resume. A tap either
 * returns the exhibitor to a caller that started it for a result or opens that exhibitor's
 * profile.
 */
package au.com.ellaro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import au.com.ellaro.domain.Exhibitor;
import au.com.ellaro.services.ReedService;
import au.com.ellaro.ui.views.ListItemExhibitorView;
import au.com.ellaro.ui.views.ListItemExhibitorView_;

import com.actionbarsherlock.view.Menu;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;

import java.util.HashSet;
import java.util.Set;

@EActivity(resName = "activity_list_sticky_header")
public class ExhibitorsActivity extends AbstrctListingActivity<Exhibitor> {

    /**
     * Key under which a tapped exhibitor is returned to a caller that started this screen for a
     * result.
     */
    public static final String EXTRA_RESULT_EXHIBITOR = "EXTRA_RESULT_EXHIBITOR";
    private static final String EXTRA_SEARCH = "EXTRA_SEARCH";
    public static final String EXTRA_CATEGORY = "EXTRA_CATEGORY";
    
    @Extra(EXTRA_SEARCH)
    protected String extraSearch;
    
    @Extra(EXTRA_CATEGORY)
    protected String extraCategory;

    /**
     * Rebuilt from ReedService on every onResume.
     */
    private Set<Integer> favExhibitors = new HashSet<Integer>();
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Applied after super.onCreateOptionsMenu has run. Search takes precedence when both
        // extras are present.
        if (extraSearch != null) {
            setQuery(extraSearch);
        } else if (extraCategory != null) {
            setSingleCategory(extraCategory);
        }
        return true;
    }

    @Override
	protected void onResume() {
		super.onResume();
		try {
			// Cleared first so favourites removed elsewhere drop out. The adapter is only notified
			// once a list adapter exists.
			favExhibitors.clear();
			for (Exhibitor e : ReedService.getFavouriteExhibitors(this)) {
				favExhibitors.add(e.getId());
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			displayCacheError(e);
		}
	}

	@Override
    protected void loadObjects() {
        try {
            list = ReedService.getExhibitors(ReedService.getAppEventEditionId(this), this);
            displayObjects();
        } catch (Exception e) {
            displayNetworkError(e);
        }
    }

    @Override
    public String headerNameForObject(Exhibitor t) {
        return t.getCompanyName();
    }

    @Override
    public ViewGroup createRowView() {
        return ListItemExhibitorView_.build(this);
    }

    @Override
    public void handleTapOnObject(Exhibitor item) {
        // getCallingActivity is non-null only when this screen was started for a result. In that
        // case the exhibitor goes back with RESULT_OK and the screen finishes instead of opening a
        // profile.
        if (getCallingActivity() != null) {
            Intent i = new Intent();
            i.putExtra(EXTRA_RESULT_EXHIBITOR, item);
            setResult(Activity.RESULT_OK, i);
            finish();
        } else {
            startActivity(ExhibitorProfileActivity.start(this, item));
        }
    }

    @Override
    public void configureRowViewWithObject(View rowView, Exhibitor item) {
        ((ListItemExhibitorView) rowView).setItem(item);
    }

    public static Intent start(Context context) {
        return new Intent(context, ExhibitorsActivity_.class);
    }
    
    /**
     * The search string lands in EXTRA_SEARCH, which onCreateOptionsMenu applies via setQuery.
     */
    public static Intent start(Context context, String searchString) {
        Intent i = new Intent(context, ExhibitorsActivity_.class);
        i.putExtra(EXTRA_SEARCH, searchString);
        return i;
    }

    @Override
    protected String getTrackingName() {
        return "exhibitors";
    }
}
