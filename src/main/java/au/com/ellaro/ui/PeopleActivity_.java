/*
 * Concrete activity that wires PeopleActivity to its sticky-header layout, reads its intent extra
 * and splits loading and display across threads. onCreate first injects EXTRA_PERSON_LIST into
 * extraDisplayList, then sets the content view, which binds progressBar and listView and calls
 * setupActionBar and setupUi. loadObjects hands the superclass load to BackgroundExecutor, so the
 * service call runs off the activity's thread. displayObjects and each display error method post
 * their superclass call to handler_, so the views are touched on the thread that created the
 * activity. A RuntimeException in any of these runnables is logged, not thrown.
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
import au.com.ellaro.domain.Person;

import com.actionbarsherlock.view.MenuItem;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;

import java.io.Serializable;
import java.util.List;

public final class PeopleActivity_
    extends PeopleActivity
{
    /**
     * Tied to the looper of the constructing thread; results from the background load get back to
     * that thread through it.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are injected before super.onCreate, so extraDisplayList is already set before any
        // superclass code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_sticky_header);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
    }

    private void afterSetContentView_() {
        // progressBar and listView are inherited fields. They are assigned before setupActionBar
        // and setupUi run, so both calls see bound views.
        progressBar = ((ProgressBar) findViewById(R.id.list_sticky_header_progress));
        listView = ((StickyListHeadersListView) findViewById(R.id.list_sticky_header_listview));
        setupActionBar();
        setupUi();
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
        // Same pre-API-5 back key handling as the Noted screen: the first press calls
        // onBackPressed, and super still receives the event.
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

    public static PeopleActivity_.IntentBuilder_ intent(Context context) {
        return new PeopleActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            context_ = context;
            intent_ = new Intent(context, PeopleActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public IntentBuilder_ flags(int flags) {
            intent_.setFlags(flags);
            return this;
        }

        public void start() {
            context_.startActivity(intent_);
        }

        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

        public PeopleActivity_.IntentBuilder_ extraDisplayList(List<Person> extraDisplayList) {
            // The cast makes a List that is not Serializable fail here with ClassCastException.
            // When the extra is present, loadObjects wraps it in a PersonList.
            intent_.putExtra("EXTRA_PERSON_LIST", ((Serializable) extraDisplayList));
            return this;
        }

    }

    /**
     * Returns its argument unchanged, typed as the caller expects; no check happens here.
     */
    private <T> T cast_(Object object) {
        return ((T) object);
    }

    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        // With no extras, or no EXTRA_PERSON_LIST key, extraDisplayList is left untouched, so
        // after setIntent a list from an earlier intent stays in place.
        if (extras_!= null) {
            if (extras_.containsKey("EXTRA_PERSON_LIST")) {
                try {
                    // Because of erasure only the List type is checked at this assignment. A value
                    // that is not a List is logged and skipped, and the element types are never
                    // checked.
                    extraDisplayList = ((List<Person> ) cast_(extras_.get("EXTRA_PERSON_LIST")));
                } catch (ClassCastException e) {
                    Log.e("PeopleActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the extra so that a replacement intent can supply a new list; it does not call
        // loadObjects again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Both the home and the menu_filter items count as handled here only when the superclass
        // did not handle them first.
        boolean result_ = super.onOptionsItemSelected(item);
        if (!result_) {
            switch (item.getItemId()) {
                case android.R.id.home:
                    home();
                    result_ = true;
                    break;
                case R.id.menu_filter:
                filterMenuClicked();
                    result_ = true;
                    break;
            }
        }
        return result_;
    }

    @Override
    public void displayCacheError(final Exception e, final boolean finish) {
        // Each display method below posts its superclass call and returns before that call runs; a
        // RuntimeException from it is logged under PeopleActivity_ and dropped.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    PeopleActivity_.super.displayCacheError(e, finish);
                } catch (RuntimeException _e) {
                    Log.e("PeopleActivity_", "A runtime exception was thrown while executing code in a runnable", _e);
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
                    PeopleActivity_.super.displayCacheError(e);
                } catch (RuntimeException _e) {
                    Log.e("PeopleActivity_", "A runtime exception was thrown while executing code in a runnable", _e);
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
                    PeopleActivity_.super.displayNetworkError(e, finish);
                } catch (RuntimeException _e) {
                    Log.e("PeopleActivity_", "A runtime exception was thrown while executing code in a runnable", _e);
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
                    PeopleActivity_.super.displayError(message, title);
                } catch (RuntimeException e) {
                    Log.e("PeopleActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void displayObjects() {
        // Posted rather than run directly, because the superclass loadObjects calls it from the
        // background thread; the list views are then updated on the handler's thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    PeopleActivity_.super.displayObjects();
                } catch (RuntimeException e) {
                    Log.e("PeopleActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

    @Override
    public void displayNetworkError(final Exception e) {
        // Reached from the background load when it fails; posting brings the error display back
        // onto the handler's thread.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    PeopleActivity_.super.displayNetworkError(e);
                } catch (RuntimeException _e) {
                    Log.e("PeopleActivity_", "A runtime exception was thrown while executing code in a runnable", _e);
                }
            }

        });
    }

    @Override
    public void loadObjects() {
        // Returns at once. The superclass body picks the extra list or queries ReedService on a
        // BackgroundExecutor thread, and its results reach the screen only through the posted
        // displayObjects or displayNetworkError.
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    PeopleActivity_.super.loadObjects();
                } catch (RuntimeException e) {
                    Log.e("PeopleActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        });
    }

}
