/*
 * Stand-in for the CWAC EndlessAdapter library (not served by any registry): wraps a ListAdapter
 * and, while more data remains, adds one disabled "loading" row after its items. When that row is
 * shown, the subclass's cacheInBackground() runs on a background thread and appendCachedData() then
 * runs on the main thread to add the loaded items to the wrapped adapter.
 */
package com.commonsware.cwac.endless;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

public abstract class EndlessAdapter extends BaseAdapter {

	private static final String TAG = "EndlessAdapter";

	private final Context mContext;
	private final ListAdapter mWrapped;
	private final int mPendingResource;
	private View mPendingView;
	private boolean mKeepAppending = true;
	private boolean mLoading;

	public EndlessAdapter(Context context, ListAdapter wrapped, int pendingResource) {
		mContext = context;
		mWrapped = wrapped;
		mPendingResource = pendingResource;
		wrapped.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	/**
	 * Loads the next batch of data. Called on a background thread.
	 *
	 * @return whether more data remains after this batch
	 */
	protected abstract boolean cacheInBackground() throws Exception;

	/**
	 * Adds the batch loaded by cacheInBackground() to the wrapped adapter. Called on the main thread.
	 */
	protected abstract void appendCachedData();

	protected ListAdapter getWrappedAdapter() {
		return mWrapped;
	}

	/**
	 * Shows the loading row again, so the next batch is loaded when it comes into view.
	 */
	public void restartAppending() {
		mKeepAppending = true;
		notifyDataSetChanged();
	}

	private boolean isPendingPosition(int position) {
		return mKeepAppending && position == mWrapped.getCount();
	}

	@Override
	public int getCount() {
		return mWrapped.getCount() + (mKeepAppending ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		if (isPendingPosition(position)) {
			return null;
		}
		return mWrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		if (isPendingPosition(position)) {
			return -1;
		}
		return mWrapped.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return mWrapped.hasStableIds();
	}

	@Override
	public int getViewTypeCount() {
		return mWrapped.getViewTypeCount() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		if (isPendingPosition(position)) {
			return mWrapped.getViewTypeCount();
		}
		return mWrapped.getItemViewType(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return !mKeepAppending && mWrapped.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		if (isPendingPosition(position)) {
			return false;
		}
		return mWrapped.isEnabled(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (!isPendingPosition(position)) {
			return mWrapped.getView(position, convertView, parent);
		}
		View pending = convertView;
		if (pending == null) {
			if (mPendingView == null || mPendingView.getParent() != null) {
				mPendingView = LayoutInflater.from(mContext).inflate(mPendingResource, parent, false);
			}
			pending = mPendingView;
		}
		startLoading();
		return pending;
	}

	private void startLoading() {
		if (mLoading) {
			return;
		}
		mLoading = true;
		new LoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private class LoadTask extends AsyncTask<Void, Void, Boolean> {

		private Exception mError;

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				return cacheInBackground();
			} catch (Exception e) {
				mError = e;
				return Boolean.FALSE;
			}
		}

		@Override
		protected void onPostExecute(Boolean moreRemain) {
			mLoading = false;
			if (mError != null) {
				Log.w(TAG, "Loading the next batch failed", mError);
				mKeepAppending = false;
			} else {
				appendCachedData();
				mKeepAppending = moreRemain != null && moreRemain.booleanValue();
			}
			notifyDataSetChanged();
		}
	}
}
