/*
 * Concrete subclass that the start methods target. It injects intent extras into extraCategory and
 * extraSearch before super.onCreate, binds the progress and list views, and runs setupUi and
 * setupActionBar after any setContentView. It also routes the filter and home menu items. Display
 * and error methods are re-posted to a Handler on the main thread, while loadObjects runs on
 * BackgroundExecutor, so the load happens off the UI thread and its results are shown on it.
 * IntentBuilder_ offers a chained way to build and launch the same intent.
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
import android.widget.ProgressBar;

import au.com.ellaro.R;

import com.actionbarsherlock.view.MenuItem;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;

public final class ExhibitorsActivity_
        extends ExhibitorsActivity
{

    /**
     * Created during construction, so it is tied to the main looper, which every display override
     * posts to.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are injected before super.onCreate, so the fields are already set for any
        // superclass code that runs inside onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Goes through the override below, which triggers afterSetContentView_.
        setContentView(R.layout.activity_list_sticky_header);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
    }

    /**
     * Views are looked up before setupUi so it can use them. All three setContentView overloads
     * end here.
     */
    private void afterSetContentView_() {
        progressBar = ((ProgressBar) findViewById(R.id.list_sticky_header_progress));
        listView = ((StickyListHeadersListView) findViewById(R.id.list_sticky_header_listview));
        setupUi();
        setupActionBar();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView_();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView_();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5 the framework does not route the back key to onBackPressed, so the first
        // non-repeated press calls it directly; super's result is still returned.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static ExhibitorsActivity_.IntentBuilder_ intent(Context context) {
        return new ExhibitorsActivity_.IntentBuilder_(context);
    }

    /**
     * Unchecked cast: the real type check happens at assignment to the typed field, which is why
     * callers catch ClassCastException.
     */
    private<T >T cast_(Object object) {
        return ((T) object);
    }

    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        // With no extras both fields stay null. A value of the wrong type is logged and the field
        // keeps its current value.
        if (extras_!= null) {
            if (extras_.containsKey("EXTRA_CATEGORY")) {
                try {
                    extraCategory = cast_(extras_.get("EXTRA_CATEGORY"));
                } catch (ClassCastException e) {
                    Log.e("ExhibitorsActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
            if (extras_.containsKey("EXTRA_SEARCH")) {
                try {
                    extraSearch = cast_(extras_.get("EXTRA_SEARCH"));
                } catch (ClassCastException e) {
                    Log.e("ExhibitorsActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
        }
    }

    /**
     * Re-injects when the intent is replaced, so search or category values present in the new
     * intent overwrite the old ones.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_;
        // The superclass handles the item first. Only unhandled ids fall through to filter and
        // home, and any other id returns false.
        boolean superResult_ = super.onOptionsItemSelected(item);
        if (!superResult_) {
            int itemId_ = item.getItemId();
            if (itemId_ == R.id.menu_filter) {
                filterMenuClicked();
            } else {
                if (itemId_ == android.R.id.home) {
                    home();
                } else {
                    result_ = false;
                    return result_;
                }
            }
            result_ = true;
        } else {
            result_ = true;
        }
        return result_;
    }

    @Override
    public void displayCacheError(final Exception e) {
        // Posted to the main thread because loadObjects may call it from a background thread. A
        // RuntimeException inside is logged, not propagated.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                	ExhibitorsActivity_ .super.displayCacheError(e);
                } catch (RuntimeException e) {
                    Log.e("ExhibitorsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void displayNetworkError(final Exception e, final boolean finish) {
        // Same main-thread posting as displayCacheError, carrying the finish flag through to the
        // inherited method.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                	ExhibitorsActivity_ .super.displayNetworkError(e, finish);
                } catch (RuntimeException e) {
                    Log.e("ExhibitorsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void displayNetworkError(final Exception e) {
        // Main-thread hop for the error path of loadObjects.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                	ExhibitorsActivity_ .super.displayNetworkError(e);
                } catch (RuntimeException e) {
                    Log.e("ExhibitorsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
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
                	ExhibitorsActivity_ .super.displayError(message, title);
                } catch (RuntimeException e) {
                    Log.e("ExhibitorsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void displayObjects() {
        // Posted to the main thread because the background loadObjects calls it right after
        // filling list.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                	ExhibitorsActivity_ .super.displayObjects();
                } catch (RuntimeException e) {
                    Log.e("ExhibitorsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void displayCacheError(final Exception e, final boolean finish) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                	ExhibitorsActivity_ .super.displayCacheError(e, finish);
                } catch (RuntimeException e) {
                    Log.e("ExhibitorsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void loadObjects() {
        // The inherited load runs on a BackgroundExecutor thread. Its displayObjects and
        // displayNetworkError calls are posted back to the main thread by the overrides above.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                	ExhibitorsActivity_ .super.loadObjects();
                } catch (RuntimeException e) {
                    Log.e("ExhibitorsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    public static class IntentBuilder_ {

        private Intent intent_;
        private Context context_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, ExhibitorsActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public ExhibitorsActivity_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * Falls back to a plain start when the context is not an Activity, since only an Activity
         * can receive a result. The started screen then sees a null calling activity and opens
         * profiles on tap.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

        public ExhibitorsActivity_.IntentBuilder_ extraCategory(String extraCategory) {
            intent_.putExtra("EXTRA_CATEGORY", extraCategory);
            return this;
        }

        public ExhibitorsActivity_.IntentBuilder_ extraSearch(String extraSearch) {
            intent_.putExtra("EXTRA_SEARCH", extraSearch);
            return this;
        }

    }

}
