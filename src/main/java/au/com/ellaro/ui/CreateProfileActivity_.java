/*
 * Subclass of CreateProfileActivity that carries out the wiring its annotations describe. It sets
 * the layout in onCreate, runs setupActionBar after every setContentView variant, inflates the
 * options menu and routes item clicks to create or home. Its error display methods repost the
 * inherited versions onto a Handler, so callers on any thread can use them. IntentBuilder_ offers
 * a fluent way to build or launch the screen.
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

import au.com.ellaro.R;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.api.SdkVersionHelper;

public final class CreateProfileActivity_
    extends CreateProfileActivity
{

    /**
     * The Handler is created when the activity object is built, so it posts to that thread's
     * looper; every display override below runs its work through it.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate and does nothing for this screen; the layout is set
        // only after super.onCreate returns.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_profile);
    }

    private void init_(Bundle savedInstanceState) {
    }

    private void afterSetContentView_() {
        // Each setContentView overload leads here, so setupActionBar runs whichever variant a
        // caller uses, including the call in onCreate.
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
        // onBackPressed runs only when the SDK level is below 5, the key is BACK and the event
        // is the first, non-repeated one; normal key handling follows in every case.
        if ((SdkVersionHelper.getSdkInt() < 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.menu_create_profile, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass gets the item first, and only if it declines are the create-profile item
        // and the home item matched here; result stays true when the superclass handled the item
        // and becomes false only for an unmatched one.
        boolean result = true;
        boolean handled = super.onOptionsItemSelected(item);
        if (!handled) {
            int itemId_ = item.getItemId();
            if (itemId_ == R.id.menu_create_profile) {
                create();
            } else {
                if (itemId_ == android.R.id.home) {
                    home();
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    @Override
    public void displayCacheError(final Exception e, final boolean finish) {
        // The call is deferred onto the handler's thread, so this method returns before the dialog
        // is shown; a RuntimeException thrown there is logged and swallowed instead of reaching
        // the caller, and the other display overrides follow the same pattern.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    CreateProfileActivity_.super.displayCacheError(e, finish);
                } catch (RuntimeException e) {
                    Log.e("CreateProfileActivity_", ("A runtime exception was thrown while executing code in a runnable"), e);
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
                    CreateProfileActivity_.super.displayNetworkError(e, finish);
                } catch (RuntimeException e) {
                    Log.e("CreateProfileActivity_", ("A runtime exception was thrown while executing code in a runnable"), e);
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
                    CreateProfileActivity_.super.displayNetworkError(e);
                } catch (RuntimeException e) {
                    Log.e("CreateProfileActivity_", ("A runtime exception was thrown while executing code in a runnable"), e);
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
                    CreateProfileActivity_.super.displayCacheError(e);
                } catch (RuntimeException e) {
                    Log.e("CreateProfileActivity_", ("A runtime exception was thrown while executing code in a runnable"), e);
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
                    CreateProfileActivity_.super.displayError(message, title);
                } catch (RuntimeException e) {
                    Log.e("CreateProfileActivity_", ("A runtime exception was thrown while executing code in a runnable"), e);
                }
            }

        });
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, CreateProfileActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            // setFlags replaces any flags set earlier rather than adding to them.
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // Without an Activity context no result can be delivered, so the builder falls back to
            // a plain start and ignores requestCode.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
