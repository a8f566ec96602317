/*
 * An ArrayAdapter that sorts its items by a normalised header string and uses that string both for
 * an alphabetical fast-scroll index and for sticky single-letter headers. Subclasses supply
 * getHeaderString, and getNormalisedHeaderString trims it, upper-cases it and turns an empty
 * result into a single space. The constructor sorts the given list in place, copies the normalised
 * strings into a one-column cursor and builds an AlphabetIndexer over that cursor. The index
 * therefore reflects the list as it was at construction.
 */
package au.com.ellaro.ui.views;

import android.content.Context;
import android.database.MatrixCursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import au.com.ellaro.R;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public abstract class IndexScrollingListAdapter<T> extends ArrayAdapter<T> implements SectionIndexer, StickyListHeadersAdapter {
	
	private AlphabetIndexer indexer;
	
	public IndexScrollingListAdapter(Context context, List<T> objects) {
		super(context, 0, objects);
		// Sorts the very list that was handed to super(), so the adapter's positions and the
		// indexer's cursor rows follow the same ascending order.
		Collections.sort(objects, new Comparator<T>() {
			@Override
			public int compare(T lhs, T rhs) {
				return getNormalisedHeaderString(lhs).compareTo(getNormalisedHeaderString(rhs));
			}
		});
		MatrixCursor objectCursor = new MatrixCursor(new String[]{"name"}, objects.size());
		for (T object : objects) {
			objectCursor.addRow(new String[]{getNormalisedHeaderString(object)});
		}
		// The leading space in the alphabet is the section for items whose header normalised to "
		// ", placing them before A.
		indexer = new AlphabetIndexer(objectCursor, 0, " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
	}

	@Override
	public int getPositionForSection(int section) {
		return indexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return indexer.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		return indexer.getSections();
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView toReturn;
		if (convertView != null) {
			toReturn = (TextView)convertView;
		} else {
			toReturn = (TextView)LayoutInflater.from(getContext()).inflate(R.layout.list_item_header, parent, false);
		}
		// Each header shows only the first character of the normalised string; for example "
		// apple" becomes "APPLE" and gets the header "A".
		toReturn.setText(""+getNormalisedHeaderString(this.getItem(position)).charAt(0));
		return toReturn;
	}
	
	protected abstract String getHeaderString(T object);
	
	public String getNormalisedHeaderString(T object) {
		String toReturn = getHeaderString(object);
		// Locale.ENGLISH keeps the upper-casing the same whatever the device locale is.
		toReturn = toReturn.trim().toUpperCase(Locale.ENGLISH);
		if (toReturn.isEmpty()) {
			toReturn = " ";
		}
		return toReturn;
	}
	
	@Override
	public long getHeaderId(int position) {
		// The id is the first character's code, so consecutive items sharing a letter share one
		// sticky header; for example 'A' gives 65 and an empty header (' ') gives 32.
		return getNormalisedHeaderString(this.getItem(position)).charAt(0);
	}
	
}
