/*
 * Shows a list of sessions given by the host through setSessions, reusing the fragment_favourite
 * layout with the no_sessions empty text. A tapped session is either returned as the activity
 * result, when the host activity was started for a result, or opened in SessionActivity. The
 * sessions list is kept across recreation through @InstanceState.
 */
package au.com.ellaro.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.ellaro.R;
import au.com.ellaro.domain.ProgramSession;
import au.com.ellaro.ui.ProgramActivity;
import au.com.ellaro.ui.SessionActivity;
import au.com.ellaro.ui.views.AbstractListItemView;
import au.com.ellaro.ui.views.ListItemSessionView_;

import com.actionbarsherlock.app.SherlockFragment;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.InstanceState;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EFragment(resName = "fragment_favourite")
public class SessionsFragment extends SherlockFragment {

    @ViewById(resName = "favourite_empty")
    protected TextView emptyText;

    @ViewById(resName = "favourite_list")
    protected ListView listView;

    @InstanceState
    protected ArrayList<ProgramSession> sessions = new ArrayList<ProgramSession>();

    private SessionsAdaptor adapter;

    @AfterViews
    protected void setupUi() {

        // The list shows emptyText instead of rows whenever the adapter has no items.
        listView.setEmptyView(emptyText);
        emptyText.setText(R.string.no_sessions);

        // The adapter is built from the current sessions list, so sessions passed through
        // setSessions before the views existed are shown here.
        adapter = new SessionsAdaptor(getActivity(), sessions);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // pos indexes sessions directly, which works because setSessions refills the
                // adapter in the same order as the new list.
                sessionSelected(sessions.get(pos));
            }
        });
    }
    
    private void sessionSelected(ProgramSession session){
        // getCallingActivity is non-null only when the activity was started with
        // startActivityForResult, so the session goes back to the caller in that case and is
        // opened in SessionActivity otherwise.
        if(getActivity().getCallingActivity() != null) {
            Intent i = new Intent() ;
            i.putExtra(ProgramActivity.EXTRA_RESULT_SESSION, session) ;
            getActivity().setResult(Activity.RESULT_OK, i) ;
            getActivity().finish();
        } else {
            startActivity(SessionActivity.start(getActivity(), session));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on each return to this screen; adapter is assigned in setupUi, which
        // has run by the time onResume is called.
        adapter.notifyDataSetChanged();
    }

    /**
     * Before the views exist, adapter is null and only the field is replaced; afterwards the
     * adapter is cleared and refilled item by item from the new list.
     */
    public void setSessions(ArrayList<ProgramSession> newSessions) {
        sessions = newSessions;
        if (adapter != null) {
            adapter.clear();
            for (ProgramSession programSession : sessions) {
                adapter.add(programSession);
            }
        }
    }

    private class SessionsAdaptor extends AbstractStripedListAdaptor<ProgramSession> {

        public SessionsAdaptor(Context context, List<ProgramSession> objects) {
            super(context, objects);
            // Unlike the favourites lists, each row here shows the favourite button.
            setShowFavButton(true);
        }

        @Override
        protected AbstractListItemView<ProgramSession> createNewView() {
            return ListItemSessionView_.build(getActivity());
        }

    }
}
