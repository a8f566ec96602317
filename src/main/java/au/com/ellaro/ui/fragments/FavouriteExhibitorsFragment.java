/*
 * Favourites list for exhibitors. It loads the list from ReedService.getFavouriteExhibitors, opens
 * the exhibitor profile when an item is tapped, and removes the chosen exhibitors from favourites
 * one at a time. Row views come from ListItemExhibitorView_ through the striped adaptor base.
 */
package au.com.ellaro.ui.fragments;

import android.content.Context;
import android.widget.ArrayAdapter;

import au.com.ellaro.domain.Exhibitor;
import au.com.ellaro.services.ReedService;
import au.com.ellaro.ui.ExhibitorProfileActivity;
import au.com.ellaro.ui.views.AbstractListItemView;
import au.com.ellaro.ui.views.ListItemExhibitorView_;

import com.googlecode.androidannotations.annotations.EFragment;

import java.util.List;

@EFragment(resName = "fragment_favourite")
public class FavouriteExhibitorsFragment extends AbstractFavouriteFragment<Exhibitor> {

    @Override
    protected ArrayAdapter<Exhibitor> createAdapter() throws Exception {
        // Any exception from loading favourites is passed to the caller through the throws clause,
        // not handled here.
        List<Exhibitor> fav = ReedService.getFavouriteExhibitors(getActivity());
        return new FavouriteExhibitorsAdaptor(getActivity(), fav);
    }

    @Override
    protected void onItemClicked(Exhibitor item) {
        startActivity(ExhibitorProfileActivity.start(getActivity(), item));
    }

    @Override
    protected void unFavourite(List<Exhibitor> toRemove) throws Exception {
        // Each exhibitor is removed by its own call; if one throws, the loop stops, and the
        // removals already made stay in effect.
        for (Exhibitor exby : toRemove) {
            ReedService.removeFavourite(exby, getActivity());
        }
    }
    
    /**
     * Only supplies the row view factory; how rows are laid out or striped is left to
     * AbstractStripedListAdaptor.
     */
    private class FavouriteExhibitorsAdaptor extends AbstractStripedListAdaptor<Exhibitor>{

        public FavouriteExhibitorsAdaptor(Context context,
                List<Exhibitor> objects) {
            super(context, objects);
        }

        @Override
        protected AbstractListItemView<Exhibitor> createNewView() {
            return ListItemExhibitorView_.build(getActivity());
        }
        
    }

}
