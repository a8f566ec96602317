/*
 * The subclass that start() launches, which adds SettingsActivity's annotated behaviour. onCreate
 * sets the layout, and each setContentView override then binds settingsList and runs setupUi and
 * setupActionBar. Background methods go to BackgroundExecutor, while UI-thread and error-display
 * methods are posted to handler_. Each wrapper logs any RuntimeException instead of rethrowing it.
 * IntentBuilder_ builds and starts the same intent step by step.
 */
package au.com.ellaro.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import au.com.ellaro.R;

import com.actionbarsherlock.view.MenuItem;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;

public final class SettingsActivity_
    extends SettingsActivity
{

    /**
     * Created along with the activity on the main thread, so it is bound to the main looper, and
     * every call posted to it runs there.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ is empty and runs before super.onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Triggers afterSetContentView_ through the override below, so the list is built during
        // onCreate.
        setContentView(R.layout.activity_settings);
    }

    private void init_(Bundle savedInstanceState) {
    }

    /**
     * The order matters: settingsList must be bound before setupUi sets its adapter.
     */
    private void afterSetContentView_() {
        settingsList = ((StickyListHeadersListView) findViewById(R.id.settings_list));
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
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below Eclair, the first press of the back key calls onBackPressed and repeat events are
        // ignored. The event is still passed to super in every case.
        if (SdkVersionHelper.getSdkInt() <(android.os.Build.VERSION_CODES.ECLAIR)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static SettingsActivity_.IntentBuilder_ intent(Context context) {
        return new SettingsActivity_.IntentBuilder_(context);
    }

    /**
     * The post defers the call to a later turn of the main loop, even when the caller is already
     * on the main thread.
     */
    @Override
    public void profileUpdated(final boolean posted) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    // Calls the base method directly, because calling profileUpdated here would
                    // post the call again.
                    SettingsActivity_.super.profileUpdated(posted);
                } catch (RuntimeException e) {
                    Log.e("SettingsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass gets the first chance. Only when it declines is the Home item sent to
        // home(); any other item returns false.
        boolean result_ = true;
        boolean superResult_ = super.onOptionsItemSelected(item);
        if (superResult_) {
            result_ = true;
        } else {
            if (item.getItemId() == android.R.id.home) {
                home();
            } else {
                result_ = false;
            }
        }
        return result_;
    }

    @Override
    public void finishDownloadAppContent(final ProgressDialog progressDialog, final Exception error) {
        // Called from the download's background thread; the post moves the dialog and list work
        // onto the main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SettingsActivity_.super.finishDownloadAppContent(progressDialog, error);
                } catch (RuntimeException e) {
                    Log.e("SettingsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void displayError(final int messageId, final int titleId) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SettingsActivity_.super.displayError(messageId, titleId);
                } catch (RuntimeException e) {
                    Log.e("SettingsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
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
                    SettingsActivity_.super.displayNetworkError(e);
                } catch (RuntimeException e) {
                    Log.e("SettingsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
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
                    SettingsActivity_.super.displayNetworkError(e, finish);
                } catch (RuntimeException e) {
                    Log.e("SettingsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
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
                    SettingsActivity_.super.displayCacheError(e, finish);
                } catch (RuntimeException e) {
                    Log.e("SettingsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void displayCacheError(final Exception e) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SettingsActivity_.super.displayCacheError(e);
                } catch (RuntimeException e) {
                    Log.e("SettingsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void downloadAppContent(final ProgressDialog progressDialog) {
        // Returns at once. The base method later calls finishDownloadAppContent, which posts back
        // to the main thread.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SettingsActivity_.super.downloadAppContent(progressDialog);
                } catch (RuntimeException e) {
                    Log.e("SettingsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void saveProfile() {
        // Returns at once. The base method later calls profileUpdated, which posts back to the
        // main thread.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SettingsActivity_.super.saveProfile();
                } catch (RuntimeException e) {
                    Log.e("SettingsActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * Builds an intent for SettingsActivity_ from a context, then either returns it or starts it.
     */
    public static class IntentBuilder_ {

        private final Intent intent_;
        private Context context_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, SettingsActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        /**
         * setFlags replaces any flags set before, rather than adding to them.
         */
        public SettingsActivity_.IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * Only an Activity can receive a result. With any other context the activity starts
         * normally and requestCode is ignored.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
