/*
 * Subclass of MapActivity that carries out its annotations. It reads the EXTRA_EXHIBITOR extra
 * before super.onCreate, and after any setContentView it binds the views, wires the marker click
 * and runs setupUi then setupActionBar. UI-thread methods are overridden to post the base call
 * through handler_, and mapTapped is handed to BackgroundExecutor; in both cases a
 * RuntimeException is logged and swallowed. Because the base class reaches these methods through
 * ordinary dispatch, its own calls, such as displaySelectedExhibitor from the background
 * mapTapped, take the same route. IntentBuilder_ builds intents that launch this class.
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
import au.com.ellaro.domain.Exhibitor;

import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;

public final class MapActivity_
    extends MapActivity
{

    /**
     * Bound to the looper of the thread that constructs the activity, which for an Android
     * activity is the main thread; posted runnables run there in order.
     */
    private Handler handler_ = new Handler();

    public MapActivity_() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are injected before super.onCreate and setContentView, so extraExhibitor is
        // already set when setupUi reads it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant runs the binding, so calling setContentView again rebinds
        // the views and repeats the UI setup.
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

    private void afterSetContentView_() {
        placemarker = ((View) findViewById(R.id.map_placemarker));
        mapError = ((TextView) findViewById(R.id.map_error));
        placemarkerStand = ((TextView) findViewById(R.id.map_placemarker_stand));
        placemarkerName = ((TextView) findViewById(R.id.map_placemarker_name));
        map = ((ImageView) findViewById(R.id.map_image));
        progressBar = ((ProgressBar) findViewById(R.id.map_progress));
        {
            // The click listener is attached only if the layout contains the marker view.
            View view = findViewById(R.id.map_placemarker);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        markerClicked();
                    }

                }
                );
            }
        }
        // setupUi runs before setupActionBar, so the list navigation is configured first.
        setupUi();
        setupActionBar();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK versions below 5, a first back press is routed to onBackPressed; the key event
        // still goes on to super.
        if ((SdkVersionHelper.getSdkInt()<5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static MapActivity_ .IntentBuilder_ intent(Context context) {
        return new MapActivity_ .IntentBuilder_(context);
    }

    /**
     * Unchecked cast: with erased T nothing is checked here, so a wrong type throws
     * ClassCastException where the result is assigned.
     */
    private<T >T cast_(Object object) {
        return ((T) object);
    }

    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        if (extras_!= null) {
            // Null extras or a missing key leave extraExhibitor unchanged, and a wrongly typed
            // value is logged and also leaves it unchanged.
            if (extras_.containsKey("EXTRA_EXHIBITOR")) {
                try {
                    extraExhibitor = cast_(extras_.get("EXTRA_EXHIBITOR"));
                } catch (ClassCastException e) {
                    Log.e("MapActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extras whenever the activity's intent is replaced.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result_;
        // super gets the first chance at the item; only an unhandled home item calls home().
        result_ = super.onOptionsItemSelected(item);
        if (!result_) {
            if (item.getItemId() == android.R.id.home) {
                home();
                result_ = true;
            } else {
                result_ = false;
            }
        }
        return result_;
    }

    @Override
    public void hideProgress() {
        // Posted so that the base hideProgress changes the view on the main thread even when it is
        // called from the thread loadPlan starts.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    MapActivity_ .super.hideProgress();
                } catch (RuntimeException e) {
                    Log.e("MapActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void displaySelectedExhibitor(final Exhibitor selectedExhibitor, final float percentX, final float percentY) {
        // Posted, so the call returns before the marker changes, and the runnable uses the final
        // parameters it captured.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    MapActivity_ .super.displaySelectedExhibitor(selectedExhibitor, percentX, percentY);
                } catch (RuntimeException e) {
                    Log.e("MapActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void displayError(final int message, final int title) {
        // The error methods below follow the same pattern, so errors raised in setupUi or during
        // the background lookup are shown on the main thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                try {
                    MapActivity_ .super.displayError(message, title);
                } catch (RuntimeException e) {
                    Log.e("MapActivity_", "A runtime exception was thrown while executing code in a runnable", e);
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
                    MapActivity_ .super.displayCacheError(e);
                } catch (RuntimeException e) {
                    Log.e("MapActivity_", "A runtime exception was thrown while executing code in a runnable", e);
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
                    MapActivity_ .super.displayNetworkError(e);
                } catch (RuntimeException e) {
                    Log.e("MapActivity_", "A runtime exception was thrown while executing code in a runnable", e);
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
                    MapActivity_ .super.displayCacheError(e, finish);
                } catch (RuntimeException e) {
                    Log.e("MapActivity_", "A runtime exception was thrown while executing code in a runnable", e);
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
                    MapActivity_ .super.displayNetworkError(e, finish);
                } catch (RuntimeException e) {
                    Log.e("MapActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    @Override
    public void mapTapped(final float percentX, final float percentY) {
        // Runs the base mapTapped, and with it the stand lookup, on BackgroundExecutor's threads,
        // so the tap listener returns at once.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    MapActivity_ .super.mapTapped(percentX, percentY);
                } catch (RuntimeException e) {
                    Log.e("MapActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        });
    }

    /**
     * Fluent builder for an intent that targets this class; extraExhibitor writes the same key the
     * activity reads.
     */
    public static class IntentBuilder_ {

        private Context context_;

        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, MapActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public MapActivity_ .IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        /**
         * Without an Activity context no result can be requested, so it falls back to a plain
         * start.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

        public MapActivity_ .IntentBuilder_ extraExhibitor(Exhibitor extraExhibitor) {
            intent_.putExtra("EXTRA_EXHIBITOR", extraExhibitor);
            return this;
        }

    }

}
