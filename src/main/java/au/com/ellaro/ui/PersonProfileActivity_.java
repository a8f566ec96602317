/*
 * Subclass that wires PersonProfileActivity's annotations to plain Android calls. In onCreate, the
 * PERSON extra is copied into person before super.onCreate. Each setContentView call then binds
 * every view, attaches the sessions click listener and runs setupUi and setupActionBar, so those
 * run only after person and the views are set. showSessions and the error display methods are
 * re-posted to a Handler made when the activity is constructed. loadSessions is run on
 * BackgroundExecutor. onOptionsItemSelected routes the favourite and home items after the
 * superclass has had its chance. IntentBuilder_ offers a fluent way to build the same launch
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
import android.widget.TextView;

import au.com.ellaro.R;
import au.com.ellaro.domain.Person;
import au.com.ellaro.ui.views.HeaderLinearLayout;
import au.com.ellaro.ui.views.ProfileInfoView;

import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;

public final class PersonProfileActivity_
    extends PersonProfileActivity
{

    /**
     * Created when the activity object is constructed, so the runnables posted to it run on that
     * thread's looper.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are injected before super.onCreate and setContentView, so person is already set
        // when setupUi runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_profile);
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
    }

    /**
     * Each call rebinds every view and reruns setupUi and setupActionBar, so calling
     * setContentView a second time repeats the whole UI setup.
     */
    private void afterSetContentView_() {
        nameText = ((TextView) findViewById(R.id.person_profile_name_text));
        websiteText = ((TextView) findViewById(R.id.person_profile_website_text));
        avatarImage = ((ImageView) findViewById(R.id.person_profile_avatar));
        jobTitleAndCompanyText = ((TextView) findViewById(R.id.person_profile_job_and_company_text));
        sessionsSection = ((HeaderLinearLayout) findViewById(R.id.person_profile_sessions_section));
        activitySection = ((HeaderLinearLayout) findViewById(R.id.person_profile_activity_section));
        twitterText = ((TextView) findViewById(R.id.person_profile_twitter_text));
        facebookText = ((TextView) findViewById(R.id.person_profile_facebook_text));
        activityText = ((TextView) findViewById(R.id.person_profile_activity_text));
        categoryText = ((TextView) findViewById(R.id.person_profile_category_text));
        emailText = ((TextView) findViewById(R.id.person_profile_email_text));
        sessionsText = ((TextView) findViewById(R.id.person_profile_sessions_text));
        infoSection = ((ProfileInfoView) findViewById(R.id.person_profile_info_section));
        phoneText = ((TextView) findViewById(R.id.person_profile_phone_text));
        connectSection = ((HeaderLinearLayout) findViewById(R.id.person_profile_connect_section));
        linkedinText = ((TextView) findViewById(R.id.person_profile_linkedin_text));
        View sessionsView = findViewById(R.id.person_profile_sessions);
        // The sessions row may be absent from the layout, in which case no listener is attached.
        if (sessionsView != null) {
            sessionsView .setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonProfileActivity_.this.sessionsClicked();
                }

            }
            );
        }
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
        // On SDK levels below 5 a first, non-repeated back press is routed to onBackPressed; the
        // event is still passed on to super.onKeyDown afterwards.
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static PersonProfileActivity_.IntentBuilder_ intent(Context context) {
        return new PersonProfileActivity_.IntentBuilder_(context);
    }

    @SuppressWarnings("unchecked")
    private<T >T cast_(Object object) {
        return ((T) object);
    }

    private void injectExtras_() {
        Intent intent_ = getIntent();
        Bundle extras_ = intent_.getExtras();
        // With no extras, no PERSON key, or a value of the wrong type, person keeps its previous
        // value; a failed cast is also logged.
        if (extras_ != null) {
            if (extras_.containsKey("PERSON")) {
                try {
                    person = cast_(extras_.get("PERSON"));
                } catch (ClassCastException e) {
                    Log.e("PersonProfileActivity_", "Could not cast extra to expected type, the field is left to its default value", e);
                }
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled_ = true;
        // The superclass gets the first chance; only items it leaves unhandled are matched by id
        // here.
        boolean superHandled_ = super.onOptionsItemSelected(item);
        if (!superHandled_) {
            int itemId_ = item.getItemId();
            if (itemId_ == R.id.menu_person_profile_favourite) {
                favourite();
            } else {
                if (itemId_ == android.R.id.home) {
                    home();
                } else {
                    handled_ = false;
                }
            }
        }
        return handled_;
    }

    @Override
    public void showSessions(final int count) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    PersonProfileActivity_.super.showSessions(count);
                } catch (RuntimeException e) {
                    Log.e("PersonProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void displayNetworkError(final Exception e, final boolean doFinish) {
        // This and the other display methods below post to handler_ in the same way; a failure
        // inside the superclass display is only logged.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    PersonProfileActivity_.super.displayNetworkError(e, doFinish);
                } catch (RuntimeException e) {
                    Log.e("PersonProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void displayCacheError(final Exception e, final boolean doFinish) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                try {
                    PersonProfileActivity_.super.displayCacheError(e, doFinish);
                } catch (RuntimeException e) {
                    Log.e("PersonProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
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
                    PersonProfileActivity_.super.displayCacheError(e);
                } catch (RuntimeException e) {
                    Log.e("PersonProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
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
                    PersonProfileActivity_.super.displayNetworkError(e);
                } catch (RuntimeException e) {
                    Log.e("PersonProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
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
                    PersonProfileActivity_.super.displayError(messageId, titleId);
                } catch (RuntimeException e) {
                    Log.e("PersonProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    @Override
    public void loadSessions() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    PersonProfileActivity_.super.loadSessions();
                } catch (RuntimeException e) {
                    Log.e("PersonProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }
        }
        );
    }

    /**
     * Fluent builder for the launch intent; person() writes the same "PERSON" key that
     * injectExtras_ reads.
     */
    public static class IntentBuilder_ {

        private Context context_;
        private final Intent intent_;

        public IntentBuilder_(Context context) {
            super();
            context_ = context;
            intent_ = new Intent(context, PersonProfileActivity_.class);
        }

        public Intent get() {
            return intent_;
        }

        public PersonProfileActivity_.IntentBuilder_ flags(int flags) {
            intent_ .setFlags(flags);
            return this;
        }

        public void start() {
            context_ .startActivity(intent_);
        }

        /**
         * Only an Activity can receive a result; from any other context the intent is started
         * normally and requestCode is ignored.
         */
        public void startForResult(int requestCode) {
            if (context_ instanceof Activity) {
                ((Activity) context_).startActivityForResult(intent_, requestCode);
            } else {
                context_.startActivity(intent_);
            }
        }

        public PersonProfileActivity_.IntentBuilder_ person(Person person) {
            intent_.putExtra("PERSON", person);
            return this;
        }

    }

}
