/*
 * A subclass of ProgramActivity that is the one actually launched and that carries out the wiring
 * its annotations declare. Before the parent's onCreate it reads the host extra. After every
 * setContentView it binds the progress bar and view pager and runs setupUi and setupActionBar. It
 * also routes the filter and home menu items. UI-thread methods are posted again to a main-thread
 * Handler and loadSessions is passed to BackgroundExecutor; each is wrapped so that a
 * RuntimeException is logged rather than thrown.
 */
package au.com.ellaro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import au.com.ellaro.R;
import au.com.ellaro.domain.Person;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;

public final class ProgramActivity_ extends ProgramActivity {


	/**
	 * Created along with the activity, which Android builds on the main thread, so it posts to the
	 * main looper.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate, so host is already set when the parent's setup
		// runs. setContentView then triggers view binding.
		init(savedInstanceState);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swipe_tabs);
	}

	private void init(Bundle savedInstanceState) {
		injectExtras();
	}
	
	private void afterSetContentView() {
		// Fields are assigned before setupUi and setupActionBar run, so both can use them.
		progressBar = ((ProgressBar) findViewById(R.id.swipe_tabs_progress));
		viewPager = ((ViewPager) findViewById(R.id.swipe_tabs_viewpager));
		setupUi();
		setupActionBar();
	}

	/**
	 * All three setContentView overloads bind the views afterwards, whichever one is called.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		afterSetContentView();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		afterSetContentView();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		afterSetContentView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Below API level 5 a back key does not reach onBackPressed, so a first, unrepeated press
		// is routed there. The event still goes on to the normal handling.
		if (SdkVersionHelper.getSdkInt() < 5) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	/**
	 * Unchecked cast. Because of erasure, the real type check happens at the assignment in
	 * injectExtras, inside its try block, so a wrong type is caught there.
	 */
	private <T> T cast(Object object) {
		return (T) object;
	}

	private void injectExtras() {
		Intent intent_ = getIntent();
		Bundle extras_ = intent_.getExtras();
		// If the extras or the key are missing, host keeps its null default.
		if (extras_ != null) {
			if (extras_.containsKey("EXTRA_HOST")) {
				try {
					host = cast(extras_.get("EXTRA_HOST"));
				} catch (ClassCastException e) {
					Log.e("ProgramActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
				}
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		injectExtras();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.menu_filter, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass handles the item first; only items it leaves unhandled reach the filter
		// and home actions.
		boolean superResult = super.onOptionsItemSelected(item);
		if (!superResult) {
			switch (item.getItemId()) {
			case R.id.menu_filter:
				filterMenuClicked();
				return true;
			case android.R.id.home:
				home();
				return true;
			default:
				return false;
			}
		}
		return superResult;
	}

	@Override
	public void displaySessions() {
		// Always posted, even when called on the UI thread, so the call returns before the
		// sessions are redrawn. In toggleFilterForCategory the adapter refresh therefore runs
		// before the filtered sessions appear.
		handler.post(new Runnable() {

			@Override
			public void run() {
				// A RuntimeException is logged and dropped, so the screen stays as it was instead
				// of crashing. Every posted method below uses the same wrapper.
				try {
					ProgramActivity_.super.displaySessions();
				} catch (RuntimeException e) {
					Log.e("ProgramActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void createFragments() {
		// Because displaySessions is also posted, the call inside createFragments is queued behind
		// this runnable and runs only after all tabs have been added.
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					ProgramActivity_.super.createFragments();
				} catch (RuntimeException e) {
					Log.e("ProgramActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void displayCacheError(final Exception e) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					ProgramActivity_.super.displayCacheError(e);
				} catch (RuntimeException e) {
					Log.e("ProgramActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void displayNetworkError(final Exception e, final boolean finish) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					ProgramActivity_.super.displayNetworkError(e, finish);
				} catch (RuntimeException e) {
					Log.e("ProgramActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void displayError(final int message, final int title) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					ProgramActivity_.super.displayError(message, title);
				} catch (RuntimeException e) {
					Log.e("ProgramActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void displayCacheError(final Exception e, final boolean finish) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					ProgramActivity_.super.displayCacheError(e, finish);
				} catch (RuntimeException e) {
					Log.e("ProgramActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void displayNetworkError(final Exception e) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				try {
					ProgramActivity_.super.displayNetworkError(e);
				} catch (RuntimeException e) {
					Log.e("ProgramActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void loadSessions() {
		// Runs the parent's loadSessions on a BackgroundExecutor worker instead of the caller's
		// thread.
		BackgroundExecutor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					ProgramActivity_.super.loadSessions();
				} catch (RuntimeException e) {
					Log.e("ProgramActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	/**
	 * Fluent builder for intents aimed at this activity. Each setter returns the builder, and get
	 * returns the same Intent instance.
	 */
	public static class IntentBuilder_ {

		private Context context;
		private final Intent intent;

		public IntentBuilder_(Context context) {
			this.context = context;
			intent = new Intent(context, ProgramActivity_.class);
		}

		public Intent get() {
			return intent;
		}

		/**
		 * setFlags replaces any flags set earlier rather than adding to them.
		 */
		public IntentBuilder_ flags(int flags) {
			intent.setFlags(flags);
			return this;
		}

		public void start() {
			context.startActivity(intent);
		}

		public void startForResult(int requestCode) {
			// A non-Activity context has no caller to receive a result, so it falls back to a
			// plain start and the request code is dropped.
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(intent, requestCode);
			} else {
				context.startActivity(intent);
			}
		}

		/**
		 * Uses the same key that ProgramActivity.start writes and injectExtras reads.
		 */
		public IntentBuilder_ host(Person host) {
			intent.putExtra("EXTRA_HOST", host);
			return this;
		}
	}
}
