/*
 * Row view for a Person that shows the name, "job title, company", the upper-cased first speaker
 * category and an avatar loaded with Picasso. Unlike the favourites rows it has no favourite
 * button and no notes. setPerson looks its child views up by id on each call, so the
 * list_item_person layout must already be inflated, as the generated build methods ensure.
 */
package au.com.ellaro.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.ellaro.R;
import au.com.ellaro.domain.Person;

import com.googlecode.androidannotations.annotations.EViewGroup;
import com.squareup.picasso.Picasso;

import java.util.Locale;

@EViewGroup(resName = "list_item_person")
public class ListItemPersonView extends CheckableListItemView {

	public ListItemPersonView(Context context) {
		super(context);
	}
	public ListItemPersonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ListItemPersonView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
	}

	/**
	 * Set an item to be shown in the view.
	 * @param person The person to set into the view
	 */
	public void setPerson(final Person person){
        
		TextView personNameText = (TextView) findViewById(R.id.list_item_person_name_text);
		personNameText.setText(person.getName());
        
		TextView personDetailText = (TextView) findViewById(R.id.list_item_person_detail_text);
		personDetailText.setText(person.getJobTitle() + ", " + person.getCompany());
		
		TextView categoryText = (TextView) findViewById(R.id.list_item_person_speaker_category_text);
		String first = person.getFirstSpeakerCategory();
		if(first != null) {
			// Locale.ENGLISH keeps the upper-casing the same on every device locale.
			categoryText.setText(first.toUpperCase(Locale.ENGLISH));
			categoryText.setVisibility(VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the category's space reserved, so the other views
			// in the row don't shift.
			categoryText.setVisibility(INVISIBLE);
		}

		ImageView imageView = (ImageView) findViewById(R.id.list_item_person_avatar);
		String url = person.getProfileImageUrl();
		// A null or empty URL loads the default people icon directly; otherwise that icon is the
		// placeholder while the remote image loads. Loading into the same ImageView replaces
		// Picasso's earlier request, so a reused row does not end up with the previous person's
		// image.
		if(url == null || url.length() == 0) {
			Picasso.with(getContext()).load(R.drawable.dashboard_icon_people).into(imageView);
		} else {
			Picasso.with(getContext()).load(url).placeholder(R.drawable.dashboard_icon_people).into(imageView);
		}
		
	}
	
}
