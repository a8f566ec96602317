/*
 * Concrete subclass of ActivityActivity that wires up its annotations by hand. onCreate copies the
 * EXTRA_ITEM extra into item and sets the layout. Every setContentView overload then looks up the
 * views and runs setupUi and setupActionBar. The error-display methods are reposted to the main
 * thread through a Handler, and IntentBuilder_ offers a fluent way to build or start the launching
 * intent.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.ellaro.R;
import au.com.ellaro.domain.ActivityItem;

import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.api.SdkVersionHelper;

public final class ActivityActivity_
    extends ActivityActivity
{

    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are injected before super.onCreate, so item is set before setContentView leads to
        // setupUi.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // This reaches the overridden setContentView below, which binds the views and calls
        // setupUi.
        setContentView(R.layout.activity_activity);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
    }

    private void afterSetContentView_() {
        progress = ((ProgressBar) findViewById(R.id.activity_image_progress));
        company = ((TextView) findViewById(R.id.activity_company));
        image = ((ImageView) findViewById(R.id.activity_image));
        message = ((TextView) findViewById(R.id.activity_message));
        time = ((TextView) findViewById(R.id.activity_time));
        profileImage = ((ImageView) findViewById(R.id.activity_profile_image));
        name = ((TextView) findViewById(R.id.activity_name));
        session = ((TextView) findViewById(R.id.activity_session));
        // setupUi runs only after every field above is assigned, since it uses all of them.
        setupUi();
        setupActionBar();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each overload binds the views afresh, so calling setContentView again re-runs setupUi
        // and setupActionBar.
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK 5 the back key is routed to onBackPressed here; the key event is still passed
        // on to super.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK )&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static ActivityActivity_.IntentBuilder_ intent(Context context) {
        return new ActivityActivity_.IntentBuilder_(context);
    }

    /**
     * The cast is unchecked, so a wrong type fails with ClassCastException at the assignment to
     * item, inside the try in injectExtras_.
     */
    private <T >T cast_(Object object) {
        return ((T) object);
    }

    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        // Missing extras leave item unchanged, which is null on first creation.
        if ((extras_ != null)&&(extras_.containsKey("EXTRA_ITEM"))) {
            try {
                item = cast_(extras_.get("EXTRA_ITEM"));
            } catch (ClassCastException e) {
                // On a type mismatch item keeps its previous value and only a log line records it.
                Log.e("ActivityActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent re-reads the extra into item, but the views keep their content until
        // setupUi runs again.
        injectExtras_();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_ = true;
        // The superclass gets the first chance; only if it does not handle the item is the home
        // button mapped to home().
        boolean superResult_ = super.onOptionsItemSelected(item);
        if (superResult_) {
            return superResult_;
        }
        // Any other menu id returns false so the framework keeps looking for a handler.
        switch (item.getItemId()) {
            case android.R.id.home:
                home();
                break;
            default:
                result_ = false;
                break;
        }
        return result_;
    }

    @Override
    public void displayCacheError(final Exception e) {
        // Posting lets background threads call this. The superclass method runs later on the main
        // thread, and any RuntimeException it throws is logged instead of reaching the caller.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    ActivityActivity_.super.displayCacheError(e);
                } catch (RuntimeException runtimeException) {
                    Log.e("ActivityActivity_", "A runtime exception was thrown while executing code in a runnable", runtimeException);
                }
            }

        }
        );
    }

    @Override
    public void displayError(final int message, final int title) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    ActivityActivity_.super.displayError(message, title);
                } catch (RuntimeException e) {
                    Log.e("ActivityActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void displayNetworkError(final Exception e) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    ActivityActivity_.super.displayNetworkError(e);
                } catch (RuntimeException runtimeException) {
                    Log.e("ActivityActivity_", "A runtime exception was thrown while executing code in a runnable", runtimeException);
                }
            }

        }
        );
    }

    @Override
    public void displayCacheError(final Exception e, final boolean finish) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    ActivityActivity_.super.displayCacheError(e, finish);
                } catch (RuntimeException runtimeException) {
                    Log.e("ActivityActivity_", "A runtime exception was thrown while executing code in a runnable", runtimeException);
                }
            }

        }
        );
    }

    @Override
    public void displayNetworkError(final Exception e, final boolean finish) {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    ActivityActivity_.super.displayNetworkError(e, finish);
                } catch (RuntimeException runtimeException) {
                    Log.e("ActivityActivity_", "A runtime exception was thrown while executing code in a runnable", runtimeException);
                }
            }

        }
        );
    }

    public static class IntentBuilder_ {

        /**
         * Kept so start and startForResult launch from the same context that built the intent.
         */
        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, ActivityActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public ActivityActivity_.IntentBuilder_ flags(int flags) {
            // setFlags replaces any flags already on the intent rather than adding to them.
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // Without an Activity there is no result channel, so the request code is dropped and a
            // plain start is done.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

        public ActivityActivity_.IntentBuilder_ item(ActivityItem item) {
            // Same key that injectExtras_ reads back.
            intent_.putExtra("EXTRA_ITEM", item);
            return this;
        }

    }

}
