/*
 * Generated subclass that wires FavouritesActivity to its layout. It also moves the error dialogs
 * onto the main thread. onCreate sets the content view, and each setContentView overload then
 * binds the view pager and runs setupUi and setupActionBar in that order. The display methods
 * queue their parent's behaviour on a Handler instead of running it on the calling thread.
 * IntentBuilder_ gives a fluent way to build and start the launching intent.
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

import au.com.ellaro.R;

import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.api.SdkVersionHelper;

public final class FavouritesActivity_
    extends FavouritesActivity
{

    /**
     * Created with the activity, so it posts to the looper of the thread that builds the activity,
     * normally the main thread.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate; this class has nothing to inject, so the method is empty.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Goes through the overridden setContentView below, which triggers afterSetContentView_.
        setContentView(R.layout.activity_swipe_tabs);
    }

    private void init_(Bundle savedInstanceState) {
    }

    private void afterSetContentView_() {
        // viewPager must be assigned before setupUi runs, because the tab setup presumably depends
        // on it.
        viewPager = ((ViewPager) findViewById(R.id.swipe_tabs_viewpager));
        setupUi();
        setupActionBar();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads call the same hook, so views are bound whichever overload is used.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Before API level 5 the framework does not call onBackPressed for the back key, so the
        // call is made here. Checking repeatCount of 0 handles only the first press, not the
        // auto-repeats of a held key.
        if ((SdkVersionHelper.getSdkInt()<5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static FavouritesActivity_.IntentBuilder_ intent(Context context) {
        return new FavouritesActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The superclass gets the first chance. The home item is handled only if the superclass
        // did not consume the event.
        result = super.onOptionsItemSelected(item);
        if (!result) {
            if (item.getItemId()==android.R.id.home) {
                // Action bar up/home button; the event is then reported as consumed.
                home();
                result = true;
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public void displayCacheError(final Exception e, final boolean finish) {
        // Posting lets background threads call this safely; the dialog is shown later on the
        // handler's thread, not before this method returns.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    FavouritesActivity_.super.displayCacheError(e, finish);
                } catch (RuntimeException e) {
                    // Runtime exceptions from the parent are logged instead of crashing the main
                    // loop.
                    Log.e("FavouritesActivity_", "A runtime exception was thrown while executing code in a runnable", e);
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
                    FavouritesActivity_.super.displayCacheError(e);
                } catch (RuntimeException e) {
                    Log.e("FavouritesActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void displayNetworkError(final Exception e) {
        // Same deferral as the cache error variants, so network errors from worker threads reach
        // the UI thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    FavouritesActivity_.super.displayNetworkError(e);
                } catch (RuntimeException e) {
                    Log.e("FavouritesActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void displayError(final int message, final int title) {
        // message and title are passed to the parent unchanged when the posted runnable runs.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    FavouritesActivity_.super.displayError(message, title);
                } catch (RuntimeException e) {
                    Log.e("FavouritesActivity_", "A runtime exception was thrown while executing code in a runnable", e);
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
                    FavouritesActivity_.super.displayNetworkError(e, finish);
                } catch (RuntimeException e) {
                    Log.e("FavouritesActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Fluent builder around a single Intent that targets this generated activity.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, FavouritesActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public FavouritesActivity_.IntentBuilder_ flags(int flags) {
            // setFlags replaces any flags set earlier rather than adding to them.
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // Only an Activity can receive a result. For any other Context the intent is started
            // normally and requestCode is ignored.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
