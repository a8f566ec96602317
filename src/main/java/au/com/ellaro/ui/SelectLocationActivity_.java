/*
 * Adds the wiring for the location-picking screen: it binds the layout's views, hooks up the retry
 * button and decides which thread each overridden call runs on. onCreate sets the content view.
 * Each setContentView overload then looks up the views before calling setupUi and setupActionBar,
 * so those two run with the fields already assigned. Display methods are posted to a Handler and
 * run later on the thread that built the activity, while loadLocations runs on a background
 * executor. Both paths wrap the superclass call and log any RuntimeException instead of letting it
 * escape. IntentBuilder_ creates the explicit intent that opens this class.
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

import au.com.ellaro.R;
import au.com.ellaro.domain.Event;

import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;

public final class SelectLocationActivity_
    extends SelectLocationActivity
{

    /**
     * new Handler() binds to the Looper of the thread that constructs the activity, which is the
     * main thread when Android creates it, so every posted display call runs there.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Setting the layout here goes through the override below, which binds the views and calls
        // setupUi; without this call every view field stays null.
        setContentView(R.layout.activity_select_location);
    }

    private void init_(Bundle savedInstanceState) {
    }

    /**
     * findViewById returns null when the layout lacks an id; only the retry button is
     * null-checked, and the other fields are assigned whatever comes back.
     */
    private void afterSetContentView_() {
        progressBar = ((ProgressBar) findViewById(R.id.select_location_progress));
        locationList = ((ListView) findViewById(R.id.select_location_list));
        retryView = findViewById(R.id.select_location_retry);
        header = findViewById(R.id.select_location_header);
        View view = findViewById(R.id.select_location_retry_button);
        if (view!= null) {
            view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    retry();
                }

            });
        }
        // Called only after the lookups above, so setupUi and setupActionBar can use the view
        // fields.
        setupUi();
        setupActionBar();
    }

    /**
     * All three overloads call afterSetContentView_ after the superclass has installed the view,
     * so setting content a second time binds the views and runs setupUi again.
     */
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
        // Before API level 5 the framework does not dispatch onBackPressed, so a first,
        // non-repeated back press is routed to it by hand; the key is still passed on to super
        // afterwards.
        if (((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK))&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Example: if super leaves the home item unhandled, home() runs and true is returned; any
        // other item super does not handle returns false so the menu system keeps looking.
        boolean result = true;
        boolean superResult = super.onOptionsItemSelected(item);
        if (superResult == false) {
            if (item.getItemId() == android.R.id.home) {
                home();
            } else {
                result = false;
            }
        }
        return result;
    }

    @Override
    public void showLocations(final Event event) {
        // post returns at once, so the caller carries on before the list is shown; event is final
        // so the runnable can capture it.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SelectLocationActivity_.super.showLocations(event);
                } catch (RuntimeException e) {
                    // A failure in the superclass display code is logged and swallowed here rather
                    // than crashing the main thread.
                    Log.e("SelectLocationActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void showError() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SelectLocationActivity_.super.showError();
                } catch (RuntimeException e) {
                    Log.e("SelectLocationActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void displayCacheError(final Exception e) {
        // The error-display overrides from here on follow the same pattern; closeActivity is
        // passed unchanged to the matching superclass overload.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SelectLocationActivity_.super.displayCacheError(e);
                } catch (RuntimeException e) {
                    Log.e("SelectLocationActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void displayCacheError(final Exception e, final boolean closeActivity) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SelectLocationActivity_.super.displayCacheError(e, closeActivity);
                } catch (RuntimeException e) {
                    Log.e("SelectLocationActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void displayError(final int error, final int title) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SelectLocationActivity_.super.displayError(error, title);
                } catch (RuntimeException e) {
                    Log.e("SelectLocationActivity_", "A runtime exception was thrown while executing code in a runnable", e);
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
                    SelectLocationActivity_.super.displayNetworkError(e);
                } catch (RuntimeException e) {
                    Log.e("SelectLocationActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void displayNetworkError(final Exception e, final boolean closeActivity) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    SelectLocationActivity_.super.displayNetworkError(e, closeActivity);
                } catch (RuntimeException e) {
                    Log.e("SelectLocationActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void loadLocations() {
        // Runs the superclass load off the calling thread and returns before loading finishes;
        // anything the load does to views has to go through the posting overrides above.
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    SelectLocationActivity_.super.loadLocations();
                } catch (RuntimeException e) {
                    Log.e("SelectLocationActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    /**
     * Fluent helper: build with intent(context), optionally set flags, then call start or
     * startForResult; get() returns the same Intent instance, so changes made to it carry into a
     * later start.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            // The explicit intent names this subclass rather than SelectLocationActivity, so the
            // view binding above takes effect.
            intent_ = new Intent(context, SelectLocationActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            // setFlags replaces any flags already on the intent rather than adding to them;
            // calling flags twice keeps only the second value.
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            // A non-Activity context cannot receive results, so it falls back to a plain start and
            // requestCode is dropped.
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

    }

}
