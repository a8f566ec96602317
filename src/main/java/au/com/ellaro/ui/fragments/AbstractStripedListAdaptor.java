/*
 * Base adapter that draws each item with a subclass-created AbstractListItemView and alternates
 * two row backgrounds to stripe the list.
 */
package au.com.ellaro.ui.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import au.com.ellaro.R;
import au.com.ellaro.ui.views.AbstractListItemView;

import java.util.List;

public abstract class AbstractStripedListAdaptor<T> extends ArrayAdapter<T> {
    private boolean showFavButton = false;

    public AbstractStripedListAdaptor(Context context, List<T> objects) {
        // Resource id 0 is passed because getView builds rows itself and never uses ArrayAdapter's
        // default layout.
        super(context, 0, objects);
    }

    protected void setShowFavButton(boolean newShowFavButton) {
        this.showFavButton = newShowFavButton;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AbstractListItemView<T> toReturn;
        if (convertView != null) {
            // A recycled row keeps the fav-button setting it was created with; only newly created
            // rows receive the current showFavButton value.
            toReturn = (AbstractListItemView<T>) convertView;
        } else {
            toReturn = createNewView();
            toReturn.setShowFavButton(showFavButton);
        }
        T item = this.getItem(position);
        toReturn.setItem(item);

        // Even positions use the odd_row drawable, so positions 0, 2 and 4 (the first, third and
        // fifth rows) share one background and the rest the other.
        if (position % 2 == 0) {
            toReturn.setBackgroundResource(R.drawable.activated_background_primary_odd_row);
        } else {
            toReturn.setBackgroundResource(R.drawable.activated_background_primary);
        }
        return toReturn;
    }

    protected abstract AbstractListItemView<T> createNewView();
}
