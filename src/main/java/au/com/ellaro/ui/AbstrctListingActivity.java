/*
 * Generic list screen. A background loadObjects fills list, then displayObjects shows it in a
 * sticky-header list view, filtered by a search query and a set of selected categories. Every
 * change to the query or the categories calls updateList, which rebuilds the filtered list, a
 * fresh adapter and a fresh list view. Subclasses supply row views, section headers, tap handling
 * and a tracking name. A filter dialog lets the user toggle categories and shows per-category
 * counts.
 */
package au.com.ellaro.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.ellaro.R;
import au.com.ellaro.domain.ModelList;
import au.com.ellaro.services.googleanalytics.ReedTracker;
import au.com.ellaro.ui.views.IndexScrollingListAdapter;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.google.analytics.tracking.android.MapBuilder;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EActivity(resName = "activity_list_sticky_header")
public abstract class AbstrctListingActivity<T> extends ReedActivity implements AdapterView.OnItemClickListener {

	@ViewById(resName = "list_sticky_header_progress")
	protected ProgressBar progressBar;

	@ViewById(resName = "list_sticky_header_listview")
	protected StickyListHeadersListView listView;

	/**
	 * updateList does nothing while this is null, so text typed before loading ends only takes
	 * effect when displayObjects runs.
	 */
	protected ModelList<T> list;
	/**
	 * onItemClick indexes into this by position, so it must always be the list behind the adapter
	 * that is currently attached.
	 */
	private List<T> filteredList;
	protected ListingAdapter listAdapter;

	public abstract String headerNameForObject(T item);

	public abstract void configureRowViewWithObject(View rowView, T item);

	public abstract ViewGroup createRowView();

	/**
	 * Called from setupUi while the progress bar is showing; displayObjects is the path that hides
	 * the bar and fills the list.
	 */
	@Background
	abstract void loadObjects();

	// These can be overridden - they are not abstract because they may not be needed in some cases
	public void handleTapOnObject(T item) {
	}

	// Variables for search
	private SearchView searchView;
	private String queryString = "";

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu_search_filter, menu);

		// Setup the search box
		MenuItem searchItem = menu.findItem(R.id.menu_search);
		searchView = (SearchView) searchItem.getActionView();

		searchView.setQueryHint(getResources().getString(R.string.people_search_hint));
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				// Track the search
				ReedTracker.getInstance(AbstrctListingActivity.this).send(MapBuilder.createEvent("ui_action", "Search " + getTrackingName(), query, 1L)
						.build());
				searchView.clearFocus();

				queryString = query;
				updateList();

				// Both submit and every keystroke refilter; returning false leaves the
				// SearchView's default handling in place.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				queryString = newText;
				updateList();
				return false;
			}
		});

		TextView searchBoxText = (TextView) searchView.findViewById(R.id.abs__search_src_text);
		searchBoxText.setHintTextColor(getResources().getColor(R.color.white_transparent));

		return true;
	}

	/**
	 * Only works after onCreateOptionsMenu has created searchView. The true flag submits, so the
	 * listener tracks and refilters the query.
	 */
	protected void setQuery(String query) {
		searchView.setQuery(query, true);
		searchView.setIconified(false);
	}

	/**
	 * Appends to the selected categories without clearing earlier ones; a null category leaves
	 * filtering unchanged.
	 */
	protected void setSingleCategory(String category) {
		if (category != null) {
			queryCategories.add(category);
			updateList();
		}
	}

	protected abstract String getTrackingName();

	@AfterViews
	void setupUi() {
		// The list stays hidden behind the progress bar until displayObjects swaps the two.
		listView.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		loadObjects();
	}

	@UiThread
	void displayObjects() {
		// When isVisible is false the progress bar stays up and no list is built.
		if (isVisible()) {
			listView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			updateList();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		handleTapOnObject(filteredList.get(position));
	}

	@SuppressLint("NewApi")
	private void updateList() {
		if (list != null) {

			// Filter the list
			filteredList = list.getListFilteredWithQueryAndCategories(queryString, queryCategories);

			// A new adapter is created for the filtered list
			listAdapter = new ListingAdapter(this, filteredList);

			// Reset list view
			ViewGroup parent = (ViewGroup) listView.getParent();
			// The old list view is discarded and a new one is built on each call, so scroll
			// position resets on every keystroke or filter change.
			parent.removeView(listView);
			listView = new StickyListHeadersListView(this);
			listView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

			// Set up the layout
			parent.addView(listView);

			// Set up the list view
			listView.setAdapter(listAdapter);
			listView.getWrappedList().setFastScrollEnabled(true);
			// Applies only above HONEYCOMB (API 11), that is on API 12 and later.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
				listView.getWrappedList().setFastScrollAlwaysVisible(true);
			}
			listView.setSelector(R.drawable.selectable_background_primary);
			listView.getWrappedList().setDrawSelectorOnTop(true);

			// Setup the click listener
			listView.setOnItemClickListener(this);
		}
	}

	/**
	 * Adapter over one filtered snapshot. Section headers come from headerNameForObject, and rows
	 * are built and filled by the subclass.
	 */
	protected class ListingAdapter extends IndexScrollingListAdapter<T> {

		public ListingAdapter(Context context, List<T> objects) {
			super(context, objects);
		}

		protected String getHeaderString(T item) {
			return headerNameForObject(item);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View toReturn;

			// Recycled rows are refilled, so configureRowViewWithObject must set every view it
			// uses rather than rely on a blank row.
			if (convertView != null) {
				toReturn = convertView;
			} else {
				toReturn = createRowView();
			}

			T item = getItem(position);
			configureRowViewWithObject(toReturn, item);

			// Even positions (0, 2, 4) get the alternate colour. Odd ones clear the background, so
			// a recycled row never keeps an old colour.
			if (position % 2 == 0) {
				toReturn.setBackgroundResource(R.color.odd_list_rows);
			} else {
				toReturn.setBackgroundDrawable(null); // Sets to default
			}

			return toReturn;
		}
	}

	// Filter stuff

	private ArrayList<String> queryCategories = new ArrayList<String>();
	/**
	 * Set only while the filter dialog is open; dismissFilterDialog nulls both fields.
	 */
	private Dialog filterDialog;
	private ArrayAdapter<String> filterAdapter;

	@OptionsItem(resName = "menu_filter")
	void filterMenuClicked() {
		// Ignored until the data has loaded, since the categories and counts come from list.
		if (this.list != null) {
			// Show the filter popup

			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.dialog_filter, (ViewGroup) findViewById(R.id.dialog_layout));

			filterDialog = new Dialog(this);
			filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			filterDialog.setContentView(layout);
			filterDialog.show();

			// Captured once when the dialog opens; both row drawing and clicks index into this
			// same list.
			final List<String> categories = list.getDistinctCategories();

			ListView listView = (ListView) layout.findViewById(R.id.filter_dialog_list);

			filterAdapter = new ArrayAdapter<String>(this, R.layout.list_item_filter, R.id.filter_item_text, categories) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View rowView = getLayoutInflater().inflate(R.layout.list_item_filter, parent, false);

					String category = categories.get(position);
					TextView categoryText = (TextView) rowView.findViewById(R.id.filter_item_text);
					categoryText.setText(category);

					TextView categoryCount = (TextView) rowView.findViewById(R.id.filter_item_count);
					// Selected categories swap their count for the selected icon. Unselected rows
					// show the count from list and clear any icon.
					if (queryCategories.contains(category)) {
						categoryCount.setText("");
						categoryCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filter_icon_item_selected, 0, 0, 0);
					} else {
						categoryCount.setText(Integer.toString(list.getCountForCategory(category)));
						categoryCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					}

					return rowView;
				}
			};
			listView.setAdapter(filterAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String category = categories.get(position);
					toggleFilterForCategory(category);
					// Redraws the dialog rows so the icon or count reflects the toggle;
					// toggleFilterForCategory has already rebuilt the main list.
					filterAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Event called from onClick of the button in the dialog.
	 * 
	 * @param view
	 */
	public void clearFilter(View view) {
		// Reached from the dialog button, so filterAdapter is set while the dialog is open.
		queryCategories = new ArrayList<String>();
		filterAdapter.notifyDataSetChanged();
		updateList();
	}

	/**
	 * Event called from onClick of the button in the dialog.
	 * 
	 * @param view
	 */
	public void dismissFilterDialog(View view) {
		filterDialog.dismiss();
		filterDialog = null;
		filterAdapter = null;
	}

	/**
	 * Removes one occurrence if the category is present and adds it otherwise, then refilters the
	 * main list.
	 */
	private void toggleFilterForCategory(String category) {
		if (queryCategories.contains(category)) {
			queryCategories.remove(category);
		} else {
			queryCategories.add(category);
		}
		updateList();
	}
}
