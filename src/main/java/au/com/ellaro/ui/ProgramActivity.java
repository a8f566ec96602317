/*
 * Shows an edition's program as one swipe tab per event day and lets the user narrow the sessions
 * with filter categories. On setup a progress bar appears and the sessions load off the UI thread.
 * The loaded edition and session list are kept in fields, one fragment is added per date, and
 * displaySessions fills each fragment with that day's sessions that match the chosen filters. The
 * filter dialog, built from the session list's own filters, toggles entries in
 * selectedFilterCategories and then runs displaySessions again. An optional host extra adds a
 * fixed host filter to every query.
 */
package au.com.ellaro.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.ellaro.R;
import au.com.ellaro.domain.EventEdition;
import au.com.ellaro.domain.Person;
import au.com.ellaro.domain.ProgramSession;
import au.com.ellaro.domain.SessionList;
import au.com.ellaro.domain.SessionList.FilterCategory;
import au.com.ellaro.domain.SessionList.FilterCategoryType;
import au.com.ellaro.services.ReedService;
import au.com.ellaro.ui.fragments.SessionsFragment;
import au.com.ellaro.ui.fragments.SessionsFragment_;

import com.commonsware.cwac.merge.MergeAdapter;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

@EActivity(resName = "activity_swipe_tabs")
@OptionsMenu(resName = "menu_filter")
public class ProgramActivity extends AbstractSwipeTabsActivity {

	private EventEdition edition;

	/**
	 * Stays null until loadSessions succeeds, which is why filterMenuClicked checks it before
	 * building the dialog.
	 */
	private SessionList list;

	/**
	 * Filters the user has ticked. Membership is tested with contains and remove, so
	 * FilterCategory equality decides whether a tap adds an entry or removes one.
	 */
	private List<FilterCategory> selectedFilterCategories = new ArrayList<FilterCategory>();

	private Dialog filterDialog;

	/**
	 * Built on the first dialog opening and reused for every later one, so its category lists
	 * reflect the session list as it was at that first opening.
	 */
	private MergeAdapter filterListMergeAdapter;

	private static final String EXTRA_HOST = "EXTRA_HOST";

	public static final String EXTRA_RESULT_SESSION = "EXTRA_RESULT_SESSION";

	@ViewById(resName = "swipe_tabs_progress")
	protected ProgressBar progressBar;
	
	/**
	 * Optional. When it is null, no host filter is applied.
	 */
	@Extra(EXTRA_HOST)
	protected Person host;
	

	@Override
	protected int setupTabs() {
		// Tabs are added once the sessions have been loaded
		progressBar.setVisibility(View.VISIBLE);
		loadSessions();
		return 0;
	}

	@Background
	protected void loadSessions() {
		// Any exception from either service call goes to displayNetworkError, whose dialog
		// finishes the activity when it is dismissed.
		try {
			edition = ReedService.getAppEventEdition(this);
			list = ReedService.getSessionsForEventEdition(ReedService.getAppEventEditionId(this), this);
			// Called only after both fields are assigned, so the tab-building step on the UI
			// thread sees the loaded data.
			createFragments();
		} catch (Exception e) {
			displayNetworkError(e);
		}

	}

	@UiThread
	protected void createFragments() {
		// Skips building tabs once the activity has been destroyed, because the load may finish
		// after the user has left.
		if (isVisible()) {
			// Tab i is created for edition.getDates().get(i). displaySessions relies on the same
			// index order when it fetches fragments with getFragment(i).
			for (Date date : edition.getDates()) {
				SessionsFragment sessionFrag = new SessionsFragment_();
				addTab(ReedService.SHORT_DAY_FORMAT.format(date), sessionFrag);
			}
			displaySessions();
		}
	}

	@UiThread
	protected void displaySessions() {
		List<FilterCategory> filterCategories;
		// With a host, the selected list is copied before the host filter is appended, so the host
		// entry never lands in selectedFilterCategories and is never shown as ticked. For example,
		// selected [Topic A] with host X queries [Topic A, HOST X] while the field stays [Topic
		// A].
		if (host != null) {
			filterCategories = new ArrayList<FilterCategory>(selectedFilterCategories);
			filterCategories.add(new FilterCategory(FilterCategoryType.HOST, host.getName(), 0));
		} else {
			filterCategories = selectedFilterCategories;
		}
		// Keyed by date; the loop below reads it with the same dates list, so each fragment
		// receives the sessions for its own day.
		Map<Date, List<ProgramSession>> sessionDays = list.findSessionsForDays(edition.getDates(), filterCategories);
		
		progressBar.setVisibility(View.GONE);
		List<Date> dates = edition.getDates();
		for (int i = 0; i < dates.size(); i++) {
			SessionsFragment sessionFrag = (SessionsFragment) getFragment(i);
			// Each fragment gets its own copy of the day's list rather than the list held in the
			// map.
			sessionFrag.setSessions(new ArrayList<ProgramSession>(sessionDays.get(dates.get(i))));
		}
	}

	@OptionsItem(resName = "menu_filter")
	void filterMenuClicked() {
		// Does nothing until the sessions have loaded, because every filter entry comes from list.
		if (list != null) {
			View layout = getLayoutInflater().inflate(R.layout.dialog_filter, (ViewGroup) findViewById(R.id.dialog_layout));
			// A new dialog is made on every opening. filterDialog keeps the latest one for
			// dismissFilterDialog.
			filterDialog = new Dialog(this);
			filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			filterDialog.setContentView(layout);
			filterDialog.show();
	
			final ListView listView = (ListView) layout.findViewById(R.id.filter_dialog_list);
			// The cached adapter's header views are let go by this list when its dialog closes,
			// so the next dialog's list can take them.
			filterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					listView.setAdapter(null);
				}
			});
			
			if (filterListMergeAdapter == null) {
				filterListMergeAdapter = new MergeAdapter();
				// Sections are added in a fixed order: Topic, Category, Location, Type, Host. A
				// type with no entries gets neither a header nor an adapter. getFilters must
				// return a list for all five keys, because isEmpty is called on each.
				Map<FilterCategoryType, List<FilterCategory>> filterMap = list.getFilters();
				if (!filterMap.get(FilterCategoryType.TOPIC).isEmpty()) {
					filterListMergeAdapter.addView(createHeader("Topic", listView));
					filterListMergeAdapter.addAdapter(new CategoryAdapter(this, filterMap.get(FilterCategoryType.TOPIC)));
				}
				if (!filterMap.get(FilterCategoryType.CATEGORY).isEmpty()) {
					filterListMergeAdapter.addView(createHeader("Category", listView));
					filterListMergeAdapter.addAdapter(new CategoryAdapter(this, filterMap.get(FilterCategoryType.CATEGORY)));
				}
				if (!filterMap.get(FilterCategoryType.LOCATION).isEmpty()) {
					filterListMergeAdapter.addView(createHeader("Location", listView));
					filterListMergeAdapter.addAdapter(new CategoryAdapter(this, filterMap.get(FilterCategoryType.LOCATION)));
				}
				if (!filterMap.get(FilterCategoryType.TYPE).isEmpty()) {
					filterListMergeAdapter.addView(createHeader("Type", listView));
					filterListMergeAdapter.addAdapter(new CategoryAdapter(this, filterMap.get(FilterCategoryType.TYPE)));
				}
				if (!filterMap.get(FilterCategoryType.HOST).isEmpty()) {
					filterListMergeAdapter.addView(createHeader("Host", listView));
					filterListMergeAdapter.addAdapter(new CategoryAdapter(this, filterMap.get(FilterCategoryType.HOST)));
				}
			}
			listView.setAdapter(filterListMergeAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The merge adapter's positions span the headers and all the category
					// adapters, so getItem resolves the tapped row to its FilterCategory.
					toggleFilterForCategory((FilterCategory) filterListMergeAdapter.getItem(position));
				}
			});
		}
	}

	private View createHeader(String text, ListView root) {
		// The list is passed only to supply layout params; the header is not attached to it,
		// because the merge adapter places the view.
		TextView toReturn = (TextView) getLayoutInflater().inflate(R.layout.list_item_header, root, false);
		toReturn.setBackgroundResource(R.color.filter_background);
		toReturn.setText(text);
		return toReturn;
	}

	/**
	 * Takes a View so it can serve as a click handler. It empties the ticked filters, redraws the
	 * rows so counts show again, and queries again; a host filter remains because it is added on
	 * each query.
	 */
	public void clearFilter(View v) {
		selectedFilterCategories.clear();
		filterListMergeAdapter.notifyDataSetChanged();
		displaySessions();
	}

	/**
	 * Flips one category's membership, then filters again and refreshes the rows so the tapped row
	 * switches between its count and the selected icon.
	 */
	private void toggleFilterForCategory(FilterCategory filterCategory) {
		if (selectedFilterCategories.contains(filterCategory)) {
			selectedFilterCategories.remove(filterCategory);
		} else {
			selectedFilterCategories.add(filterCategory);
		}
		displaySessions();
		filterListMergeAdapter.notifyDataSetChanged();
	}

	/**
	 * Drops the reference after dismissing, so the closed dialog is not kept.
	 */
	public void dismissFilterDialog(View v) {
		filterDialog.dismiss();
		filterDialog = null;
	}

	/**
	 * Non-static so getView can read the enclosing activity's selectedFilterCategories.
	 */
	private final class CategoryAdapter extends ArrayAdapter<FilterCategory> {

		private CategoryAdapter(Context context, List<FilterCategory> categories) {
			super(context, R.layout.list_item_filter, R.id.filter_item_text, categories);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is never reused.
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView = inflater.inflate(R.layout.list_item_filter, parent, false);

			FilterCategory filter = getItem(position);

			TextView textView = (TextView) rowView.findViewById(R.id.filter_item_text);
			textView.setText(filter.getFilter());
			TextView countView = (TextView) rowView.findViewById(R.id.filter_item_count);
			// A selected row shows only the selected icon with empty count text. Any other row
			// shows its session count and no icon.
			if (selectedFilterCategories.contains(filter)) {
				countView.setText("");
				countView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filter_icon_item_selected, 0, 0, 0);
			} else {
				countView.setText(Integer.toString(filter.getCount()));
				countView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			return rowView;
		}
	}

	/**
	 * Targets the ProgramActivity_ subclass, which reads EXTRA_HOST into host. Person must be
	 * Serializable or Parcelable for this putExtra overload to compile.
	 */
	public static Intent start(Person host, Context context) {
		Intent i = new Intent(context, ProgramActivity_.class);
		i.putExtra(EXTRA_HOST, host);
		return i;
	}

	/**
	 * Without the extra, host stays null and only the user's chosen filters apply.
	 */
	public static Intent start(Context context) {
		return new Intent(context, ProgramActivity_.class);
	}
}
