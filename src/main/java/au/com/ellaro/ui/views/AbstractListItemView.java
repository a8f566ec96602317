package au.com.ellaro.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import au.com.ellaro.R;
import au.com.ellaro.ui.ReedActivity;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

/**
 * Custom list item containing a checkable/selectable box as well as a favourites button.
 * This abstract class contains UI specification but does not specify the data to be 
 * populated in the fields described in the UI. 
 * <br><br>
 * This abstract class is generic to the data type displayed and includes abstract methods
 * concrete subclasses must implement to populate the fields.
 *
 * @param <T> Generic data type to be displayed.
 */
@EViewGroup(resName = "list_item_abstract")
public abstract class AbstractListItemView<T> extends CheckableListItemView{

	/**
	 * Injected after inflation, so favButton is null until the layout has been inflated.
	 */
	@ViewById(resName = "list_item_favourite")
	protected ImageButton favButton;

	private boolean showNotes = false;

	public AbstractListItemView(Context context) {
		super(context);
	}
	public AbstractListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public AbstractListItemView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	/**
	 * Show or hide the favourites button.
	 * @param showFav True to show, false to hide.
	 */
	public void setShowFavButton(boolean showFav){
		// GONE rather than INVISIBLE, so a hidden button takes no space in the row.
		if (showFav){
			this.favButton.setVisibility(View.VISIBLE);
		} else {
			this.favButton.setVisibility(View.GONE);
		}
	}
	
	public void setShowNotes(boolean showNotes) {
		this.showNotes = showNotes;
	}

	/**
	 * Set an item to be shown in the view.
	 * @param item Any type that will be shown in the view.
	 */
	public void setItem(final T item){
		
        TextView name = (TextView) findViewById(R.id.list_item_text);
        name.setText(getTitle(item));
        
        TextView secondaryText = (TextView) findViewById(R.id.list_item_secondary_text);
        secondaryText.setText(getSecondaryTitle(item));

		// The notes view and divider are shown or hidden together.
		TextView notes = (TextView) findViewById(R.id.list_item_notes);
		View divider = findViewById(R.id.list_item_divider);
		if(!hasNotes(item)) {
			notes.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		} else {
			notes.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			// When showNotes is false the notes view is made visible but its text is not set, so a
			// recycled row may keep text from an earlier item.
			if(showNotes) {
				notes.setText(getNotes(item));
			}
		}

		// Any cache failure while reading or toggling favourite state is reported through the
		// hosting ReedActivity; the context must be one, or the cast fails.
		try {
			if (isFavourite(item)) {
				this.favButton.setImageResource(R.drawable.actionbar_icon_favourite_active);
			} else {
				this.favButton.setImageResource(R.drawable.exhibitorprofile_icon_favourite);
			}
			// The listener captures this item, so it is replaced on each setItem call to follow
			// view recycling.
			this.favButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The icon follows the returned state, not a fresh cache read.
						boolean isNowFavourite = toggleFavourite(item);
						if (isNowFavourite) {
							AbstractListItemView.this.favButton.setImageResource(R.drawable.actionbar_icon_favourite_active);
						} else {
							AbstractListItemView.this.favButton.setImageResource(R.drawable.exhibitorprofile_icon_favourite);
						}
					} catch (Exception e) {
						((ReedActivity)getContext()).displayCacheError(e);
					}
				}
			});
		} catch (Exception e) {
			((ReedActivity)getContext()).displayCacheError(e);
		}
	}

	/**
	 * Boolean designing whether the given item has notes or not.
	 * @param item Item of type T that is to be represented.
	 * @return True if the passed item has notes.
	 */
	protected abstract boolean hasNotes(T item);

	/**
	 * Get the notes for the given item
	 * @param item Item of type T that is to be represented.
	 * @return The notes text
	 */
	protected abstract String getNotes(T item);

	/**
	 * Get the title value for the given item. 
	 * @param item Item of type T that is to be represented.
	 * @return The title text to be shown at the top of the view.
	 */
	protected abstract String getTitle(T item);
	
	/**
	 * Get the text shown below or as a secondary item of the list
	 * @param item Item of type T that is to be represented.
	 * @return Secondary text to be shown at the middle of the view.
	 */
	protected abstract String getSecondaryTitle(T item);
	
	/**
	 * Determine if an item exists in the cache of favourites.
	 * @param item Item of type T that is to be represented.
	 * @return True when the favourites cache contains the item.
	 * @throws Exception Methods of failure reading data from cache.
	 */
	protected abstract boolean isFavourite(T item) throws Exception;
	
	/**
	 * Method to add or remove the item from the cache of locally saved favourites.
	 * This method returns a boolean to change any UI changes related to the favourite.
	 * @param item The item of type T to be toggled. If the item is already in the cache of
	 * favourites, it will be removed. If it is not in the cache of favourites, it must be added.
	 * @return True if the item was added to the list of favourites, false if it was removed.
	 * @throws Exception Methods of failure reading data from cache.
	 */
	protected abstract boolean toggleFavourite(T item) throws Exception;
	
	
}
