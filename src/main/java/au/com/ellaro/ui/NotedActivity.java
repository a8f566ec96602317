/*
 * Shows the user's noted exhibitors and sessions in one list and opens the matching profile screen
 * when a row is tapped. setupUi fetches the notes from ReedService and wraps them in NotedAdapter,
 * which builds a different row view for each of the two item types. It also installs a click
 * listener that dispatches on the same type test. Any failure while loading goes to
 * displayCacheError instead of being thrown, and setupUi runs again on resume once the views are
 * bound.
 */
package au.com.ellaro.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import au.com.ellaro.domain.Exhibitor;
import au.com.ellaro.domain.ProgramSession;
import au.com.ellaro.services.ReedService;
import au.com.ellaro.ui.views.ListItemExhibitorView;
import au.com.ellaro.ui.views.ListItemExhibitorView_;
import au.com.ellaro.ui.views.ListItemSessionView;
import au.com.ellaro.ui.views.ListItemSessionView_;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.ViewById;

import java.io.Serializable;
import java.util.List;

@EActivity(resName = "activity_noted")
public class NotedActivity extends ReedActivity {

    @ViewById(resName = "noted_list")
    protected ListView list;
    @ViewById(resName = "notes_empty")
    protected TextView emptyText;

    /**
     * Each call builds a fresh adapter from the current notes, so a second call replaces the list
     * contents rather than adding to them.
     */
    @AfterViews
    protected void setupUi() {
        try {
            List<Serializable> noted = ReedService.getNoteObjects(this);

            final NotedAdapter adapter = new NotedAdapter(this, noted);
            // With no notes the adapter is empty and the list shows emptyText in its place.
            list.setEmptyView(emptyText);
            list.setAdapter(adapter);

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // An item of any other type fails both tests, and the tap does nothing.
                    if (adapter.getItem(pos) instanceof Exhibitor) {
                        exhibitorClicked((Exhibitor) adapter.getItem(pos));
                    } else if (adapter.getItem(pos) instanceof ProgramSession) {
                        sessionClicked((ProgramSession) adapter.getItem(pos));
                    }
                }
            });
        } catch (Exception e) {
            displayCacheError(e);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // list stays null until the views are bound after setContentView, so this guard keeps
        // setupUi from touching an unbound ListView.
        if (list != null) {
            setupUi();
        }
    }

    private class NotedAdapter extends ArrayAdapter<Serializable> {

        public NotedAdapter(Context context, List<Serializable> noted) {
            // Resource id 0 is never inflated, because getView below builds every row itself and
            // never calls super.
            super(context, 0, noted);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItem(position) instanceof Exhibitor) {
                ListItemExhibitorView result;
                // The list mixes two row classes and a recycled view may be of either. A
                // convertView is reused only if it already has the needed class; otherwise the
                // cast in the else branch would throw ClassCastException.
                if (convertView == null || !(convertView instanceof ListItemExhibitorView)) {
                    result = ListItemExhibitorView_.build(getContext());
                    // Recycled rows keep these settings, because every row this adapter creates
                    // sets them when it is built.
                    result.setShowFavButton(false);
                    result.setShowNotes(true);
                } else {
                    result = (ListItemExhibitorView) convertView;
                }
                result.setItem((Exhibitor) getItem(position));
                return result;
            } else if (getItem(position) instanceof ProgramSession) {
                ListItemSessionView result;
                if (convertView == null || !(convertView instanceof ListItemSessionView)) {
                    result = ListItemSessionView_.build(getContext());
                    result.setShowFavButton(false);
                    result.setShowNotes(true);
                } else {
                    result = (ListItemSessionView) convertView;
                }
                result.setItem((ProgramSession) getItem(position));
                return result;
            } else {
                throw new IllegalArgumentException("Adapter can only contain exhibitors or sessions no " + getItem(position).getClass());
            }
        }
    }

    private void exhibitorClicked(Exhibitor selected) {
        startActivity(ExhibitorProfileActivity.start(this, selected));
    }

    private void sessionClicked(ProgramSession selected) {
        startActivity(SessionActivity.start(this, selected));
    }

    /**
     * Targets NotedActivity_, the subclass that binds list and emptyText and calls setupUi.
     * Started as NotedActivity itself, those fields would stay null.
     */
    public static Intent start(Context context) {
        return new Intent(context, NotedActivity_.class);
    }
}
