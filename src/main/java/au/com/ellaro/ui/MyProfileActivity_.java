/*
 * Subclass of MyProfileActivity that does the wiring its annotations ask for. onCreate sets the
 * layout, and every setContentView overload then binds the view fields, attaches click listeners
 * and calls setupUi and setupActionBar, so setupUi runs inside onCreate. Methods marked to run on
 * the main thread are posted through a Handler, background ones go to BackgroundExecutor, and both
 * wrappers log a RuntimeException instead of letting it crash the app. Activity results and menu
 * items are routed to the matching base methods, and IntentBuilder_ builds the launch intent.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.ellaro.R;
import au.com.ellaro.domain.MyProfile;

import com.googlecode.androidannotations.api.BackgroundExecutor;
import com.googlecode.androidannotations.api.SdkVersionHelper;

import org.jraf.android.backport.switchwidget.Switch;

public final class MyProfileActivity_
    extends MyProfileActivity
{

    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on that thread's looper.
     */
    private Handler handler = new Handler();

    /**
     * init runs before super.onCreate, and setContentView is overridden below, so the views are
     * bound right after the layout is set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        init(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myprofile);
    }

    private void init(Bundle savedInstanceState) {
    }

    /**
     * Each ID here corresponds to a resName in the base class. Click listeners are attached only
     * when the view exists in the layout, and setupUi is called last because it uses the bound
     * fields.
     */
    private void afterSetContentView() {
        lastNameText = ((EditText) findViewById(R.id.profile_last_name_text));
        linkedinText = ((EditText) findViewById(R.id.profile_linkedin_text));
        emailText = ((EditText) findViewById(R.id.profile_email_text));
        firstNameText = ((EditText) findViewById(R.id.profile_first_name_text));
        visibilitySwitch = ((Switch) findViewById(R.id.profile_visibility_switch));
        commentsProgress = ((ProgressBar) findViewById(R.id.profile_comments_progress));
        notesText = ((TextView) findViewById(R.id.profile_notes));
        commentsText = ((TextView) findViewById(R.id.profile_comments));
        websiteText = ((EditText) findViewById(R.id.profile_website_text));
        nameText = ((TextView) findViewById(R.id.profile_name_text));
        postionText = ((EditText) findViewById(R.id.profile_position_text));
        twitterText = ((EditText) findViewById(R.id.profile_twitter_text));
        avatarImage = ((ImageView) findViewById(R.id.profile_avatar));
        faceboookText = ((EditText) findViewById(R.id.profile_facebook_text));
        companyText = ((EditText) findViewById(R.id.profile_company_text));
        favouritesText = ((TextView) findViewById(R.id.profile_favourites));
        jobAndCompanyText = ((TextView) findViewById(R.id.profile_job_and_company_text));
        addPhotoText = ((TextView) findViewById(R.id.profile_add_photo_text));
        aboutText = ((TextView) findViewById(R.id.profile_about_hint));
        callText = ((EditText) findViewById(R.id.profile_call_text));
        View view = findViewById(R.id.profile_comments_layout);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyProfileActivity_.this.commentsClicked();
                }

            }
            );
        }
        view = findViewById(R.id.profile_about_button);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyProfileActivity_.this.aboutClicked();
                }

            }
            );
        }
        view = findViewById(R.id.profile_notes_layout);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyProfileActivity_.this.notesClicked();
                }

            }
            );
        }
        view = findViewById(R.id.profile_add_photo);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyProfileActivity_.this.addPhoto();
                }

            }
            );
        }
        view = findViewById(R.id.profile_favourites_layout);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    MyProfileActivity_.this.favouritesClicked();
                }

            }
            );
        }
        setupUi();
        setupActionBar();
    }

    /**
     * All three overloads end in afterSetContentView, so any layout set through them is bound
     * again and setupUi runs again.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView();
    }

    /**
     * Below SDK level 5 the back key does not reach onBackPressed by itself, so a first press, not
     * a repeat, calls it here before the normal key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((SdkVersionHelper.getSdkInt()< 5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static MyProfileActivity_.IntentBuilder_ intent(Context context) {
        return new MyProfileActivity_.IntentBuilder_(context);
    }

    @Override
    public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
        com.actionbarsherlock.view.MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.menu_post, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The superclass gets the first chance; if it did not handle the item, menu_post triggers
     * post, the home button calls home, and any other item returns false.
     */
    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        boolean result = true;
        boolean handled = super.onOptionsItemSelected(item);
        if (!handled) {
            int itemId = item.getItemId();
            if (itemId == R.id.menu_post) {
                post();
            } else if (itemId == android.R.id.home) {
                home();
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Deferring to the main thread lets the background count from getActivity update views.
     */
    @Override
    public void displayActivity(final int numComments) {
        handler.post(new Runnable() {


            @Override
            public void run() {
                try {
                    MyProfileActivity_.super.displayActivity(numComments);
                } catch (RuntimeException e) {
                    Log.e("MyProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Posting to the main thread lets postProfile, running on a background thread, touch the
     * dialog and the fields.
     */
    @Override
    public void profileUpdated() {
        handler.post(new Runnable() {


            @Override
            public void run() {
                try {
                    MyProfileActivity_.super.profileUpdated();
                } catch (RuntimeException e) {
                    Log.e("MyProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void postFailed() {
        handler.post(new Runnable() {


            @Override
            public void run() {
                try {
                    MyProfileActivity_.super.postFailed();
                } catch (RuntimeException e) {
                    Log.e("MyProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * These error overrides all post to the main thread, so callers carry on before the error
     * shows; loadProfile, for example, calls finish right after displayCacheError returns.
     */
    @Override
    public void displayNetworkError(final Exception e) {
        handler.post(new Runnable() {


            @Override
            public void run() {
                try {
                    MyProfileActivity_.super.displayNetworkError(e);
                } catch (RuntimeException e) {
                    Log.e("MyProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void displayCacheError(final Exception e, final boolean finish) {
        handler.post(new Runnable() {


            @Override
            public void run() {
                try {
                    MyProfileActivity_.super.displayCacheError(e, finish);
                } catch (RuntimeException e) {
                    Log.e("MyProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void displayCacheError(final Exception e) {
        handler.post(new Runnable() {


            @Override
            public void run() {
                try {
                    MyProfileActivity_.super.displayCacheError(e);
                } catch (RuntimeException e) {
                    Log.e("MyProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void displayError(final int message, final int title) {
        handler.post(new Runnable() {


            @Override
            public void run() {
                try {
                    MyProfileActivity_.super.displayError(message, title);
                } catch (RuntimeException e) {
                    Log.e("MyProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void displayNetworkError(final Exception e, final boolean finish) {
        handler.post(new Runnable() {


            @Override
            public void run() {
                try {
                    MyProfileActivity_.super.displayNetworkError(e, finish);
                } catch (RuntimeException e) {
                    Log.e("MyProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Runs the base postProfile on BackgroundExecutor, so post returns at once while its progress
     * dialog is showing.
     */
    @Override
    public void postProfile(final MyProfile toPost) {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    MyProfileActivity_.super.postProfile(toPost);
                } catch (RuntimeException e) {
                    Log.e("MyProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * Moves the post count lookup off the main thread; setupUi returns before it finishes.
     */
    @Override
    public void getActivity() {
        BackgroundExecutor.execute(new Runnable() {


            @Override
            public void run() {
                try {
                    MyProfileActivity_.super.getActivity();
                } catch (RuntimeException e) {
                    Log.e("MyProfileActivity_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    /**
     * The literals equal CAMERA_REQUEST and ABOUT_REQUEST in the base class; any other request
     * code is ignored here after the superclass sees it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5348 : 
                onCamraResult(resultCode, data);
                break;
            case 7542 : 
                onAboutResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the explicit intent that launches this subclass rather than the base class.
     */
    public static class IntentBuilder_ {

        private Context context;
        private final Intent intent;

        public IntentBuilder_(Context context) {
            this.context = context;
            intent = new Intent(context, MyProfileActivity_.class);
        }

        public Intent get() {
            return intent;
        }

        /**
         * setFlags replaces any flags already set rather than adding to them.
         */
        public MyProfileActivity_.IntentBuilder_ flags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        public void start() {
            context.startActivity(intent);
        }

        /**
         * Only an Activity can receive a result; from any other context the intent is started
         * normally and no result comes back.
         */
        public void startForResult(int requestCode) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }

    }

}
