/*
 * Stand-in for the CWAC MergeAdapter library (not served by any registry): one adapter showing, in
 * the order they were added, fixed non-clickable views and the rows of other ListAdapters. Merged
 * positions resolve to the piece that owns them; view types are offset per adapter so they never
 * collide, and data-set changes of the added adapters are passed on.
 */
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {

	/** Either a fixed view (one row) or an adapter (its rows). */
	private static class Piece {
		final View view;
		final ListAdapter adapter;

		Piece(View view, ListAdapter adapter) {
			this.view = view;
			this.adapter = adapter;
		}

		int getCount() {
			return adapter != null ? adapter.getCount() : 1;
		}
	}

	private final List<Piece> mPieces = new ArrayList<Piece>();
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			notifyDataSetInvalidated();
		}
	};

	public MergeAdapter() {
	}

	public void addView(View view) {
		mPieces.add(new Piece(view, null));
		notifyDataSetChanged();
	}

	public void addAdapter(ListAdapter adapter) {
		boolean known = false;
		for (Piece piece : mPieces) {
			if (piece.adapter == adapter) {
				known = true;
				break;
			}
		}
		mPieces.add(new Piece(null, adapter));
		if (!known) {
			adapter.registerDataSetObserver(mObserver);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Piece piece : mPieces) {
			count += piece.getCount();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int merged = position;
		for (Piece piece : mPieces) {
			int size = piece.getCount();
			if (position < size) {
				return piece.adapter != null ? piece.adapter.getItem(position) : piece.view;
			}
			position -= size;
		}
		throw new IndexOutOfBoundsException("No row at merged position " + merged);
	}

	@Override
	public long getItemId(int position) {
		int merged = position;
		for (Piece piece : mPieces) {
			int size = piece.getCount();
			if (position < size) {
				return piece.adapter != null ? piece.adapter.getItemId(position) : merged;
			}
			position -= size;
		}
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		int types = 0;
		for (Piece piece : mPieces) {
			if (piece.adapter != null) {
				types += piece.adapter.getViewTypeCount();
			}
		}
		return Math.max(1, types);
	}

	/**
	 * Adapter rows get the adapter's own type shifted past the types of the adapters before it.
	 * Fixed views are never recycled, so they use the ignore type.
	 */
	@Override
	public int getItemViewType(int position) {
		int typeOffset = 0;
		for (Piece piece : mPieces) {
			int size = piece.getCount();
			if (position < size) {
				if (piece.adapter == null) {
					return AdapterView.ITEM_VIEW_TYPE_IGNORE;
				}
				int type = piece.adapter.getItemViewType(position);
				return type < 0 ? type : typeOffset + type;
			}
			position -= size;
			if (piece.adapter != null) {
				typeOffset += piece.adapter.getViewTypeCount();
			}
		}
		return AdapterView.ITEM_VIEW_TYPE_IGNORE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		for (Piece piece : mPieces) {
			if (piece.adapter == null || !piece.adapter.areAllItemsEnabled()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		for (Piece piece : mPieces) {
			int size = piece.getCount();
			if (position < size) {
				return piece.adapter != null && piece.adapter.isEnabled(position);
			}
			position -= size;
		}
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int merged = position;
		for (Piece piece : mPieces) {
			int size = piece.getCount();
			if (position < size) {
				if (piece.adapter == null) {
					return piece.view;
				}
				return piece.adapter.getView(position, convertView, parent);
			}
			position -= size;
		}
		throw new IndexOutOfBoundsException("No row at merged position " + merged);
	}
}
