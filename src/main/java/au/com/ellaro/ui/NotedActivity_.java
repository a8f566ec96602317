/*
 * Concrete activity that wires NotedActivity to its layout and moves error display onto the
 * activity's thread. onCreate sets the content view, and every setContentView overload then looks
 * up list and emptyText by id and calls setupUi and setupActionBar, so the base class always works
 * with bound views. The display methods show nothing directly: each posts the superclass call to
 * handler_, so it runs later and any RuntimeException it throws is logged, not propagated.
 * IntentBuilder_ builds and launches the intent for this class.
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
import android.widget.TextView;

import au.com.ellaro.R;

import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.api.SdkVersionHelper;

public final class NotedActivity_
    extends NotedActivity
{
    /**
     * Created with the activity, so it is tied to the looper of the thread that constructed it,
     * normally the main thread; every posted display call runs there.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noted);
    }

    private void init_(Bundle savedInstanceState) {
    }

    private void afterSetContentView_() {
        // The fields must be assigned before setupUi reads them. Calling setupUi first would throw
        // on the null list inside its try block, and the user would see a cache error.
        emptyText = ((TextView) findViewById(R.id.notes_empty));
        list = ((ListView) findViewById(R.id.noted_list));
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

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Before API level 5 the platform does not route the back key to onBackPressed, so it is
        // called here on the first press only (repeat count 0, not auto-repeat). The event still
        // goes on to super afterwards.
        if (SdkVersionHelper.getSdkInt()<5) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    if (event.getRepeatCount() == 0) {
                        onBackPressed();
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public static NotedActivity_.IntentBuilder_ intent(Context context) {
        return new NotedActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, NotedActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * setFlags replaces any flags set earlier rather than adding to them.
         */
        public IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // A result can only be requested from an Activity. From any other context the activity
            // is started plainly and no result comes back.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The superclass gets the first chance; the home item is handled here only when the
        // superclass reports the item as unhandled.
        boolean result_ = super.onOptionsItemSelected(item);
        if (!result_) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    home();
                    result_ = true;
                    break;
            }
        }
        return result_;
    }

    @Override
    public void displayCacheError(final Exception e) {
        // Returns at once. The superclass method runs later, when the handler runs the runnable,
        // so a caller on a background thread never touches the views itself.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    NotedActivity_.super.displayCacheError(e);
                } catch (RuntimeException _e) {
                    Log.e("NotedActivity_", "A runtime exception was thrown while executing code in a runnable", _e);
                }
            }

        });
    }

    @Override
    public void displayError(final int message, final int title) {
        // Same posting pattern as the other display methods; a RuntimeException from the
        // superclass call is logged under the tag NotedActivity_ and dropped.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    NotedActivity_.super.displayError(message, title);
                } catch (RuntimeException e) {
                    Log.e("NotedActivity_", "A runtime exception was thrown while executing code in a runnable", e);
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
                    NotedActivity_.super.displayNetworkError(e);
                } catch (RuntimeException _e) {
                    Log.e("NotedActivity_", "A runtime exception was thrown while executing code in a runnable", _e);
                }
            }

        });
    }

    @Override
    public void displayNetworkError(final Exception e, final boolean finish) {
        // The finish flag is captured and passed through unchanged when the posted call runs.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    NotedActivity_.super.displayNetworkError(e, finish);
                } catch (RuntimeException _e) {
                    Log.e("NotedActivity_", "A runtime exception was thrown while executing code in a runnable", _e);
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
                    NotedActivity_.super.displayCacheError(e, finish);
                } catch (RuntimeException _e) {
                    Log.e("NotedActivity_", "A runtime exception was thrown while executing code in a runnable", _e);
                }
            }

        });
    }

}
