/*
 * Favourites list for program sessions. It loads from ReedService.getFavouriteSessions, opens
 * SessionActivity for a tapped session and removes the chosen sessions from favourites one at a
 * time. Rows are ListItemSessionView_ instances built through the striped adaptor base.
 */
package au.com.ellaro.ui.fragments;

import android.content.Context;
import android.widget.ArrayAdapter;

import au.com.ellaro.domain.ProgramSession;
import au.com.ellaro.services.ReedService;
import au.com.ellaro.ui.SessionActivity;
import au.com.ellaro.ui.views.AbstractListItemView;
import au.com.ellaro.ui.views.ListItemSessionView_;

import com.googlecode.androidannotations.annotations.EFragment;

import java.util.List;

@EFragment(resName = "fragment_favourite")
public class FavouriteSessionsFragment extends AbstractFavouriteFragment<ProgramSession> {
    
    @Override
    protected ArrayAdapter<ProgramSession> createAdapter() throws Exception {
        // Exceptions from the service propagate to the caller through the throws clause.
        List<ProgramSession> fav = ReedService.getFavouriteSessions(getActivity());
        return new FavouriteSessionsAdaptor(getActivity(), fav);
    }

    @Override
    protected void onItemClicked(ProgramSession item) {
        startActivity(SessionActivity.start(getActivity(), item));
    }

    @Override
    protected void unFavourite(List<ProgramSession> toRemove) throws Exception {
        // Sessions are removed one by one; a failure stops the loop after the earlier removals
        // have taken effect.
        for(ProgramSession sess : toRemove) {
            ReedService.removeFavourite(sess, getActivity());
        }
    }
    
    /**
     * Supplies only the row view; the favourite button is left unset here, unlike in
     * SessionsFragment.
     */
    private class FavouriteSessionsAdaptor extends AbstractStripedListAdaptor<ProgramSession>{

        public FavouriteSessionsAdaptor(Context context, List<ProgramSession> objects) {
            super(context, objects);
        }

        @Override
        protected AbstractListItemView<ProgramSession> createNewView() {
            return ListItemSessionView_.build(getActivity());
        }
        
    }
}
