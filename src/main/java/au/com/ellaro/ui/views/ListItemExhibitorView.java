/*
 * Fills the shared list_item_abstract row with an Exhibitor: the company name is the title and the
 * first stand is the secondary text. Notes and favourite state are read through ReedService each
 * time they are asked for. Toggling first reads the current favourites, then adds or removes the
 * exhibitor to match.
 */
package au.com.ellaro.ui.views;

import android.content.Context;

import au.com.ellaro.domain.Exhibitor;
import au.com.ellaro.services.ReedService;

import com.googlecode.androidannotations.annotations.EViewGroup;

import java.util.List;

@EViewGroup(resName = "list_item_abstract")
public class ListItemExhibitorView extends AbstractListItemView<Exhibitor> {

	public ListItemExhibitorView(Context context) {
		super(context);
	}
	
	@Override
	protected String getTitle(Exhibitor item) {
		return item.getCompanyName();
	}

	@Override
	protected String getSecondaryTitle(Exhibitor item) {
		// Only the first stand is shown; an exhibitor with no stands gets an empty secondary line
		// rather than a bare "Stand ".
		return (item.getStands().length!=0)?"Stand "+item.getStands()[0]:"";
	}

	@Override
	protected boolean hasNotes(Exhibitor item) {
		// Notes are fetched here and again in getNotes when setItem shows them.
		return !ReedService.getExhibitorNotes(item, this.getContext()).isEmpty();
	}

	@Override
	protected String getNotes(Exhibitor item) {
		return ReedService.getExhibitorNotes(item, this.getContext());
	}

	@Override
	protected boolean isFavourite(Exhibitor item) throws Exception {
		List<Exhibitor> favExhibitors = ReedService.getFavouriteExhibitors(getContext());
		return favExhibitors.contains(item);
	}

	@Override
	protected boolean toggleFavourite(Exhibitor exhibitor) throws Exception {
		List<Exhibitor> favExhibitors = ReedService.getFavouriteExhibitors(getContext());
		// Membership is decided by List.contains, that is by Exhibitor.equals; the return value
		// tells setItem which icon to show.
		if(favExhibitors.contains(exhibitor)){
			ReedService.removeFavourite(exhibitor, getContext());
			return false;
		}else{
			ReedService.addFavourite(exhibitor, getContext());
			return true;
		}
	}

}
