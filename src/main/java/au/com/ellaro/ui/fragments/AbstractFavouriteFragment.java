/*
 * Shows a list of favourite items of type T supplied by a subclass, opens an item on tap, and lets
 * the user long-press rows to select several and remove them through a contextual action bar.
 * Subclasses provide the adapter, the tap handler and the removal. setupUi runs once the views are
 * injected and loads the first data, onResume reloads when the fragment returns, and a removal
 * rebuilds the list from a fresh adapter. The actionMode field is shared by the listeners and
 * CABCallback: it is set when the bar opens and cleared in onDestroyActionMode, and while set it
 * turns taps into selection.
 */
package au.com.ellaro.ui.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import au.com.ellaro.R;
import au.com.ellaro.ui.ReedActivity;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EFragment
public abstract class AbstractFavouriteFragment<T> extends SherlockFragment {
    @ViewById(resName = "favourite_list")
    protected ListView listView;
    @ViewById(resName = "favourite_empty")
    protected TextView emptyText;
    private ArrayAdapter<T> adapter;
    private ActionMode actionMode;

    /**
     * Builds a brand new adapter on each call, so createAdapter must return current data; if it
     * throws, a cache error is shown and the previous adapter stays on the list.
     */
    private void loadData() {
        try {
            adapter = createAdapter();
            listView.setAdapter(adapter);
        } catch (Exception e) {
            ((ReedActivity) getActivity()).displayCacheError(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // listView is still null if the views have not been injected yet; loading is then left to
        // setupUi.
        if (listView != null) {
            loadData();
        }
    }

    @AfterViews
    protected void setupUi() {
        listView.setEmptyView(emptyText);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // While the action bar is open, a tap does not open the item; it re-applies the
                // row's current checked state, so taps act as selection.
                if (actionMode != null) {
                    listView.setItemChecked(position, listView.isItemChecked(position));
                } else {
                    AbstractFavouriteFragment.this.onItemClicked(adapter.getItem(position));
                }

            }
        });

        // setup actionmode
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // A long press toggles the row and opens the action bar only if it is not already open, so
        // further long presses just add or remove rows; returning true consumes the event.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long id) {
                // long selected item
                listView.setItemChecked(position, !listView.isItemChecked(position));
                if (actionMode == null) {
                    actionMode = ((ReedActivity) getActivity()).startActionMode(new CABCallback());
                }
                return true;
            }
        });

        loadData();
    }

    /**
     * Finishing the bar runs onDestroyActionMode, which clears actionMode and every check; with no
     * bar open this does nothing.
     */
    public void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    protected abstract ArrayAdapter<T> createAdapter() throws Exception;

    protected abstract void onItemClicked(T item);

    protected abstract void unFavourite(List<T> removed) throws Exception;

    /**
     * Callbacks for the contextual action bar; only the delete item from menu_favourites_cab is
     * handled.
     */
    class CABCallback implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode cab, Menu menu) {
            MenuInflater inflater = cab.getMenuInflater();
            inflater.inflate(R.menu.menu_favourites_cab, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode cab, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode cab, MenuItem item) {
            if (item.getItemId() == R.id.menu_favourites_delete) {
                // Checked rows must be read before actionMode.finish(), because finishing unchecks
                // every row; with rows 1 and 3 checked, both items are gathered here first. With
                // none checked an empty list goes to unFavourite.
                List<T> toRemove = new ArrayList<T>();
                for (int i = 0; i < listView.getCount(); i++) {
                    if (listView.isItemChecked(i)) {
                        toRemove.add(adapter.getItem(i));
                    }
                }
                try {
                    unFavourite(toRemove);
                } catch (Exception e) {
                    ((ReedActivity) getActivity()).displayCacheError(e);
                }
                // The bar is closed and the list reloaded even when unFavourite failed, so the
                // rows reflect what was actually removed.
                actionMode.finish();
                loadData();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode cab) {
            // Clearing actionMode returns taps to opening items, and unchecking each row drops the
            // selection left by CHOICE_MODE_MULTIPLE.
            actionMode = null;
            for (int i = 0; i < listView.getCount(); i++) {
                listView.setItemChecked(i, false);
            }
        }
    }
}
