/*
 * Stand-in for the StickyListHeaders library (not served by any registry): a FrameLayout holding a
 * ListView whose rows each combine an item view with its group header (shown only above the first
 * item of a group), plus a sticky copy of the current group's header pinned over the top of the
 * list while it scrolls. Positions seen by the wrapped ListView are the app adapter's positions.
 */
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;

public class StickyListHeadersListView extends FrameLayout {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private final ListView mList;
	private final FrameLayout mStickyHolder;
	private StickyListHeadersAdapter mAdapter;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private boolean mAreHeadersSticky = true;
	private View mStickyHeader;
	private long mStickyHeaderId;
	private boolean mStickyHeaderValid;

	public StickyListHeadersListView(Context context) {
		this(context, null);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mStickyHolder = new FrameLayout(context);
		mStickyHolder.setVisibility(View.INVISIBLE);

		mList = new ListView(context);
		copyListAttributes(context, attrs);
		mList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				updateStickyHeader(firstVisibleItem);
			}
		});
		addView(mList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// The pinned header in this stub has no click handling, so a tap on it reaches the list
		// row beneath it; the public StickyListHeaders library offers a header click listener for
		// its headers instead.
		addView(mStickyHolder, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		mAdapter = adapter;
		mStickyHolder.removeAllViews();
		mStickyHolder.setVisibility(View.INVISIBLE);
		mStickyHeader = null;
		mStickyHeaderValid = false;
		if (adapter == null) {
			mList.setAdapter(null);
		} else if (adapter instanceof SectionIndexer) {
			mList.setAdapter(new SectionIndexingWrapperAdapter(adapter));
		} else {
			mList.setAdapter(new WrapperAdapter(adapter));
		}
	}

	public ListView getWrappedList() {
		return mList;
	}

	public void setSelector(int resId) {
		mList.setSelector(resId);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
		if (listener == null) {
			mList.setOnItemClickListener(null);
			return;
		}
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnItemClickListener != null) {
					View itemView = view instanceof HeaderRow ? ((HeaderRow) view).mItem : view;
					mOnItemClickListener.onItemClick(parent, itemView, position, id);
				}
			}
		});
	}

	public void setAreHeadersSticky(boolean areHeadersSticky) {
		mAreHeadersSticky = areHeadersSticky;
		updateStickyHeader(mList.getFirstVisiblePosition());
	}

	/**
	 * Carries the list attributes of a layout XML declaration over to the inner ListView. The
	 * general View attributes (id, padding, background, visibility) stay on this outer view.
	 */
	private void copyListAttributes(Context context, AttributeSet attrs) {
		if (attrs == null) {
			return;
		}
		TypedArray a = read(context, attrs, android.R.attr.divider);
		if (a.hasValue(0)) {
			mList.setDivider(a.getDrawable(0));
		} else {
			String raw = attrs.getAttributeValue(ANDROID_NS, "divider");
			if ("@null".equals(raw) || "@0".equals(raw)) {
				mList.setDivider(null);
			}
		}
		a.recycle();

		a = read(context, attrs, android.R.attr.dividerHeight);
		if (a.hasValue(0)) {
			mList.setDividerHeight(a.getDimensionPixelSize(0, 0));
		}
		a.recycle();

		a = read(context, attrs, android.R.attr.listSelector);
		if (a.hasValue(0)) {
			Drawable selector = a.getDrawable(0);
			if (selector != null) {
				mList.setSelector(selector);
			}
		}
		a.recycle();

		a = read(context, attrs, android.R.attr.drawSelectorOnTop);
		if (a.hasValue(0)) {
			mList.setDrawSelectorOnTop(a.getBoolean(0, false));
		}
		a.recycle();

		a = read(context, attrs, android.R.attr.cacheColorHint);
		if (a.hasValue(0)) {
			mList.setCacheColorHint(a.getColor(0, 0));
		}
		a.recycle();

		a = read(context, attrs, android.R.attr.fastScrollEnabled);
		if (a.hasValue(0)) {
			mList.setFastScrollEnabled(a.getBoolean(0, false));
		}
		a.recycle();

		a = read(context, attrs, android.R.attr.fastScrollAlwaysVisible);
		if (a.hasValue(0)) {
			mList.setFastScrollAlwaysVisible(a.getBoolean(0, false));
		}
		a.recycle();

		a = read(context, attrs, android.R.attr.scrollbarStyle);
		if (a.hasValue(0)) {
			mList.setScrollBarStyle(a.getInt(0, View.SCROLLBARS_INSIDE_OVERLAY));
		}
		a.recycle();

		a = read(context, attrs, android.R.attr.choiceMode);
		if (a.hasValue(0)) {
			mList.setChoiceMode(a.getInt(0, AbsListView.CHOICE_MODE_NONE));
		}
		a.recycle();
	}

	private static TypedArray read(Context context, AttributeSet attrs, int attr) {
		return context.obtainStyledAttributes(attrs, new int[] { attr });
	}

	private boolean isGroupStart(int position) {
		return position == 0 || mAdapter.getHeaderId(position) != mAdapter.getHeaderId(position - 1);
	}

	private static void detach(View view) {
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(view);
		}
	}

	private void hideStickyHeader() {
		mStickyHolder.setVisibility(View.INVISIBLE);
		mStickyHolder.setTranslationY(0);
	}

	private void updateStickyHeader(int first) {
		if (!mAreHeadersSticky || mAdapter == null || mList.getChildCount() == 0 || first < 0
				|| first >= mAdapter.getCount()) {
			hideStickyHeader();
			return;
		}

		// While the first visible row still shows its own header in full there is nothing to pin.
		View firstChild = mList.getChildAt(0);
		if (firstChild.getTop() >= 0 && isGroupStart(first)) {
			hideStickyHeader();
			return;
		}

		long headerId = mAdapter.getHeaderId(first);
		if (!mStickyHeaderValid || mStickyHeader == null || headerId != mStickyHeaderId) {
			View header = mAdapter.getHeaderView(first, mStickyHeader, mStickyHolder);
			if (header != null && header.getParent() != mStickyHolder) {
				mStickyHolder.removeAllViews();
				detach(header);
				mStickyHolder.addView(header);
			}
			mStickyHeader = header;
			mStickyHeaderId = headerId;
			mStickyHeaderValid = true;
		}
		if (mStickyHeader == null) {
			hideStickyHeader();
			return;
		}

		// The header of the next group pushes the pinned header up as it reaches it.
		int offset = 0;
		int stickyHeight = mStickyHeader.getHeight();
		int count = mAdapter.getCount();
		for (int i = 1; i < mList.getChildCount(); i++) {
			int position = first + i;
			if (position >= count) {
				break;
			}
			if (isGroupStart(position)) {
				int top = mList.getChildAt(i).getTop();
				if (top < stickyHeight) {
					offset = top - stickyHeight;
				}
				break;
			}
		}
		mStickyHolder.setTranslationY(offset);
		mStickyHolder.setVisibility(View.VISIBLE);
	}

	/**
	 * One list row: the group header (visible only for a group's first item) above the item view.
	 */
	private static class HeaderRow extends LinearLayout implements Checkable {

		View mHeader;
		View mItem;
		private boolean mChecked;

		HeaderRow(Context context) {
			super(context);
			setOrientation(LinearLayout.VERTICAL);
		}

		void setHeader(View header) {
			if (header == mHeader) {
				return;
			}
			if (mHeader != null) {
				removeView(mHeader);
			}
			mHeader = header;
			if (header != null) {
				detach(header);
				addView(header, 0);
			}
		}

		void setHeaderVisible(boolean visible) {
			if (mHeader != null) {
				mHeader.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		}

		void setItem(View item) {
			if (item == mItem) {
				return;
			}
			if (mItem != null) {
				removeView(mItem);
			}
			mItem = item;
			if (item != null) {
				detach(item);
				addView(item);
				if (item instanceof Checkable) {
					((Checkable) item).setChecked(mChecked);
				}
			}
		}

		@Override
		public void setChecked(boolean checked) {
			mChecked = checked;
			if (mItem instanceof Checkable) {
				((Checkable) mItem).setChecked(checked);
			}
		}

		@Override
		public boolean isChecked() {
			return mChecked;
		}

		@Override
		public void toggle() {
			setChecked(!mChecked);
		}
	}

	/**
	 * What the inner ListView sees: the app adapter's items one to one, each drawn in a HeaderRow.
	 */
	private class WrapperAdapter extends BaseAdapter {

		final StickyListHeadersAdapter mDelegate;
		private int mObserverCount;
		private final DataSetObserver mDelegateObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				mStickyHeaderValid = false;
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				mStickyHeaderValid = false;
				notifyDataSetInvalidated();
			}
		};

		WrapperAdapter(StickyListHeadersAdapter delegate) {
			mDelegate = delegate;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			super.registerDataSetObserver(observer);
			if (mObserverCount++ == 0) {
				mDelegate.registerDataSetObserver(mDelegateObserver);
			}
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			super.unregisterDataSetObserver(observer);
			if (--mObserverCount == 0) {
				mDelegate.unregisterDataSetObserver(mDelegateObserver);
			}
		}

		@Override
		public int getCount() {
			return mDelegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return mDelegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return mDelegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return mDelegate.hasStableIds();
		}

		@Override
		public int getViewTypeCount() {
			return mDelegate.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return mDelegate.getItemViewType(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return mDelegate.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return mDelegate.isEnabled(position);
		}

		@Override
		public boolean isEmpty() {
			return mDelegate.isEmpty();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HeaderRow row;
			if (convertView instanceof HeaderRow) {
				row = (HeaderRow) convertView;
			} else {
				row = new HeaderRow(getContext());
			}
			View item = mDelegate.getView(position, row.mItem, parent);
			row.setItem(item);
			if (isGroupStartIn(position)) {
				View header = mDelegate.getHeaderView(position, row.mHeader, row);
				row.setHeader(header);
				row.setHeaderVisible(true);
			} else {
				row.setHeaderVisible(false);
			}
			return row;
		}

		private boolean isGroupStartIn(int position) {
			return position == 0 || mDelegate.getHeaderId(position) != mDelegate.getHeaderId(position - 1);
		}
	}

	private class SectionIndexingWrapperAdapter extends WrapperAdapter implements SectionIndexer {

		SectionIndexingWrapperAdapter(StickyListHeadersAdapter delegate) {
			super(delegate);
		}

		@Override
		public Object[] getSections() {
			return ((SectionIndexer) mDelegate).getSections();
		}

		@Override
		public int getPositionForSection(int section) {
			return ((SectionIndexer) mDelegate).getPositionForSection(section);
		}

		@Override
		public int getSectionForPosition(int position) {
			return ((SectionIndexer) mDelegate).getSectionForPosition(position);
		}
	}
}
