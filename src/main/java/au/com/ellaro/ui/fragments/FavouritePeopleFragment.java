/*
 * Favourites list for people. It loads from ReedService.getFavouritePeople, opens the person's
 * profile on tap and removes the chosen people one by one. Unlike the exhibitor and session lists,
 * its adaptor extends ArrayAdapter directly and does view recycling and row striping itself.
 */
package au.com.ellaro.ui.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import au.com.ellaro.R;
import au.com.ellaro.domain.Person;
import au.com.ellaro.services.ReedService;
import au.com.ellaro.ui.PersonProfileActivity;
import au.com.ellaro.ui.views.ListItemPersonView;
import au.com.ellaro.ui.views.ListItemPersonView_;

import com.googlecode.androidannotations.annotations.EFragment;

import java.util.List;

@EFragment(resName = "fragment_favourite")
public class FavouritePeopleFragment extends AbstractFavouriteFragment<Person>{

    @Override
    protected ArrayAdapter<Person> createAdapter() throws Exception {
        List<Person> fav = ReedService.getFavouritePeople(getActivity());
        return new FavPeopleAdaptor(getActivity(), fav);
    }

    @Override
    protected void onItemClicked(Person item) {
        startActivity(PersonProfileActivity.start(getActivity(), item));
    }

    @Override
    protected void unFavourite(List<Person> toRemove) throws Exception {
        for (Person person : toRemove){
            // Removal is sequential; an exception part-way leaves the earlier people already
            // removed.
            ReedService.removeFavourite(person, getActivity());
        }
    }
    
    
    private class FavPeopleAdaptor extends ArrayAdapter<Person>{

        public FavPeopleAdaptor(Context context, List<Person> objects) {
            // Resource id 0 is never used to inflate anything, because getView is overridden and
            // builds its rows itself.
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ListItemPersonView toReturn;
            if (convertView != null) {
                // The cast assumes every recycled view handed back by the list was created by this
                // adaptor as a ListItemPersonView.
                toReturn = (ListItemPersonView) convertView;
            } else {
                toReturn = ListItemPersonView_.build(getContext());
            }

            final Person person = getItem(position);
            // The person is set on every call, because a recycled view still shows the person from
            // its previous position.
            toReturn.setPerson(person);
            
            // Zero-based even positions get the odd_row drawable: position 0, the first row as
            // seen by the user, gets odd_row and position 1 gets primary. Both branches set a
            // background so a recycled row never keeps its old stripe.
            if (position % 2 == 0){
                toReturn.setBackgroundResource(R.drawable.activated_background_primary_odd_row);
            } else {
                toReturn.setBackgroundResource(R.drawable.activated_background_primary);
            }

            return toReturn;
        }
        
    }

}
