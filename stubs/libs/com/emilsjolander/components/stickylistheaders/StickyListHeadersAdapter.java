/*
 * Stand-in for the StickyListHeaders library (not served by any registry): the adapter contract of
 * StickyListHeadersListView. Items in a row with the same header id form a group, and the group's
 * header view is shown above its first item.
 */
package com.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

	View getHeaderView(int position, View convertView, ViewGroup parent);

	long getHeaderId(int position);
}
