/*
 * Generated subclass that carries out GalleryActivity's annotations. In onCreate, the exhibitor
 * extra is read from the intent first. Then the layout is set, the three views are bound, and
 * setupUi and setupActionBar run. loadGallery is sent to the BackgroundExecutor. displayGallery
 * and the error display methods are posted to a Handler, so results from the worker thread reach
 * the UI on the handler's thread. IntentBuilder_ builds the launching intent, including the
 * exhibitor extra.
 */
package au.com.ellaro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.ellaro.R;
import au.com.ellaro.domain.Exhibitor;
import au.com.ellaro.domain.ProductList;

import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;

public final class GalleryActivity_ extends GalleryActivity {

	/**
	 * Created with the activity, so runnables run on the thread that built it, normally the main
	 * thread.
	 */
	private Handler handler_ = new Handler();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Extras are injected before super.onCreate and before setContentView, so exhibitor is set
		// by the time setupUi reads it.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gallery);
	}

	private void init_(final Bundle savedInstanceState) {
		injectExtras_();
	}

	private void afterSetContentView_() {
		// Views are bound before setupUi, which uses progress, noProducts and listview.
		progress = ((ProgressBar) findViewById(R.id.gallery_progress));
		noProducts = ((TextView) findViewById(R.id.gallery_no_products));
		listview = ((ListView) findViewById(R.id.gallery_listview));
		setupUi();
		setupActionBar();
	}

	@Override
	public void setContentView(final int layoutResID) {
		super.setContentView(layoutResID);
		afterSetContentView_();
	}

	@Override
	public void setContentView(final View view, final ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		afterSetContentView_();
	}

	@Override
	public void setContentView(final View view) {
		super.setContentView(view);
		afterSetContentView_();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Before API level 5 the framework does not call onBackPressed for the back key.
		// repeatCount of 0 limits this to the first press of a held key.
		if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	public static GalleryActivity_.IntentBuilder_ intent(final Context context) {
		return new GalleryActivity_.IntentBuilder_(context);
	}

	/**
	 * Unchecked generic cast; the real type check happens when the result is assigned to the
	 * field.
	 */
	private <T> T cast_(final Object object) {
		return (T) object;
	}

	private void injectExtras_() {
		final Intent intent_ = getIntent();
		final Bundle extras_ = intent_.getExtras();
		// An intent without extras leaves exhibitor unchanged.
		if (extras_!=null) {
			if (extras_.containsKey("EXTRA_EXHIBITOR")) {
				try {
					// The checked cast to Exhibitor happens inside this try, so a wrong type is
					// logged and the field keeps its previous value.
					exhibitor = cast_(extras_.get("EXTRA_EXHIBITOR"));
				} catch (final ClassCastException e) {
					Log.e("GalleryActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
				}
			}
		}
	}

	@Override
	public void setIntent(final Intent newIntent) {
		// Re-reads the extra whenever the activity's intent is replaced.
		super.setIntent(newIntent);
		injectExtras_();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean result;
		// The superclass gets the first chance; the home item is handled only if it declined.
		result = super.onOptionsItemSelected(item);
		if (!result) {
			if (item.getItemId()==android.R.id.home) {
				home();
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	@Override
	public void displayGallery(final ProductList items) {

		// Usually called from loadGallery's worker thread; posting moves the list and view updates
		// onto the handler's thread.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					GalleryActivity_.super.displayGallery(items);
				} catch (final RuntimeException e) {
					Log.e("GalleryActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void displayCacheError(final Exception e, final boolean finish) {

		// Each error method defers its parent's behaviour the same way; exceptions inside are
		// logged instead of thrown.
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					GalleryActivity_.super.displayCacheError(e, finish);
				} catch (final RuntimeException e) {
					Log.e("GalleryActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void displayNetworkError(final Exception e) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					GalleryActivity_.super.displayNetworkError(e);
				} catch (final RuntimeException e) {
					Log.e("GalleryActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void displayNetworkError(final Exception e, final boolean finish) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					GalleryActivity_.super.displayNetworkError(e, finish);
				} catch (final RuntimeException e) {
					Log.e("GalleryActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void displayError(final int message, final int title) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					GalleryActivity_.super.displayError(message, title);
				} catch (final RuntimeException e) {
					Log.e("GalleryActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void displayCacheError(final Exception e) {
		handler_.post(new Runnable() {
			@Override
			public void run() {
				try {
					GalleryActivity_.super.displayCacheError(e);
				} catch (final RuntimeException e) {
					Log.e("GalleryActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	@Override
	public void loadGallery() {

		// The fetch runs on a pool thread, so the network call does not block the UI. The method
		// returns at once, before any result arrives.
		BackgroundExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// Exceptions the parent already catches become a network error display;
					// anything else thrown at runtime is logged here.
					GalleryActivity_.super.loadGallery();
				} catch (final RuntimeException e) {
					Log.e("GalleryActivity_", "A runtime exception was thrown while executing code in a runnable", e);
				}
			}
		});
	}

	public static class IntentBuilder_ {
		private Context context_;
		private final Intent intent_;

		public IntentBuilder_(final Context context) {
			context_ = context;
			intent_ = new Intent(context, GalleryActivity_.class);
		}

		public Intent get() {
			return intent_;
		}

		public GalleryActivity_.IntentBuilder_ flags(final int flags) {
			// setFlags replaces any previously set flags.
			intent_.setFlags(flags);
			return this;
		}

		public void start() {
			context_.startActivity(intent_);
		}

		public void startForResult(final int requestCode) {
			// Only an Activity can receive a result; otherwise the intent is started plainly and
			// requestCode is lost.
			if (context_ instanceof Activity) {
				((Activity) context_).startActivityForResult(intent_, requestCode);
			} else {
				context_.startActivity(intent_);
			}
		}

		public GalleryActivity_.IntentBuilder_ exhibitor(final Exhibitor exhibitor) {
			// Uses the same key GalleryActivity.start uses, which injectExtras_ reads back.
			intent_.putExtra("EXTRA_EXHIBITOR", exhibitor);
			return this;
		}

	}

}
