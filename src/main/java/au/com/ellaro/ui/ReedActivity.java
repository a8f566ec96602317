/*
 * Base activity for the app's screens. A flag records whether the activity is between its first
 * onStart and onDestroy. Each start sends an analytics screen view when tracking is allowed. The
 * action bar's up arrow follows isDisplayHomeAsUpEnabled. Error helpers show dialogs that can
 * finish the activity.
 */
package au.com.ellaro.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import au.com.ellaro.R;
import au.com.ellaro.services.googleanalytics.ReedTracker;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.analytics.tracking.android.Fields;
import com.google.analytics.tracking.android.MapBuilder;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.UiThread;

@EActivity
public class ReedActivity extends SherlockFragmentActivity {

	/**
	 * Set in onStart and cleared only in onDestroy, so it stays true while the activity is stopped
	 * but not yet destroyed.
	 */
	private boolean isVisible;

	@Override
	protected void onStart() {
		super.onStart();
		isVisible = true;

		// The fully qualified class name is looked up as a string resource name. getIdentifier
		// returns 0 when no such resource exists, and then the class name itself is sent.
		String screenName = getClass().getName();
		int resID = getResources().getIdentifier(screenName, "string", getPackageName());
		if (resID != 0) {
			screenName = getResources().getString(resID);
		}

		if (ReedTracker.isTrackable(this)) {
			ReedTracker.getInstance(this).send(MapBuilder.createAppView().set(Fields.SCREEN_NAME, screenName).build());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isVisible = false;
	}

	public boolean isVisible() {
		return isVisible;
	}

	@AfterViews
	void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(isDisplayHomeAsUpEnabled());
	}

	/**
	 * Subclasses override this to hide the up arrow.
	 */
	protected boolean isDisplayHomeAsUpEnabled() {
		return true;
	}
	
	@UiThread
	public void displayNetworkError(Exception e) {
		displayNetworkError(e, true);
	}

	@UiThread
	public void displayNetworkError(Exception e, boolean finish) {
		displayError(R.string.network_error_description, R.string.network_error_title, e, finish);
	}

	@UiThread
	public void displayCacheError(Exception e) {
		displayError(R.string.data_error_description, R.string.data_error_title, e, true);
	}

	@UiThread
	public void displayCacheError(Exception e, boolean finish) {
		displayError(R.string.data_error_description, R.string.data_error_title, e, finish);
	}

	/**
	 * Always logs. The dialog appears only until the activity is destroyed and cannot be
	 * cancelled, so OK is the only way out; it finishes the activity when finish is true.
	 */
	private void displayError(int message, int title, Exception e, final boolean finish) {
		Log.e("UI", "An error was caught and logged", e);
		if (isVisible()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message).setTitle(title).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (finish) {
						finish();
					}
				}
			});
			builder.show();
		}
	}

	@UiThread
	public void displayError(int message, int title) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).show();
	}

	@OptionsItem(android.R.id.home)
	protected void home() {
		// Reports cancellation to any caller that started this activity for a result.
		setResult(RESULT_CANCELED);
		finish();
	}
}
