/*
 * Subclass of CommentFragment that handles the lifecycle plumbing around it. It inflates
 * R.layout.fragment_comment when the superclass supplies no view, binds six view fields and five
 * click listeners once the view exists, and then calls setupUi. postComment runs on
 * BackgroundExecutor. postFailed and postSuccessfull are reposted to a Handler owned by the
 * fragment, so results from the background work run on that handler's thread. Seven fields are
 * written to the Bundle on save and read back in onCreate before super.onCreate runs. Activity
 * results with request codes 1 to 3 go to the exhibitor, session and camera handlers.
 */
package au.com.ellaro.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.ellaro.R;
import au.com.ellaro.domain.Comment;
import au.com.ellaro.domain.Exhibitor;
import au.com.ellaro.domain.ProgramSession;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class CommentFragment_ extends CommentFragment {

    /**
     * Root view returned from onCreateView; findViewById reads from it, so every lookup returns
     * null until onCreateView has run.
     */
    private View contentView_;

    /**
     * Created when the fragment instance is constructed, so it posts to the Looper of the
     * constructing thread; that is how postFailed and postSuccessfull leave the background thread.
     */
    private Handler handler_ = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate so the restored fields and the options-menu flag are
        // already set when the superclass onCreate sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        // On first creation the bundle is null, so the fields keep their initial values.
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * Called from onViewCreated, after contentView_ is set: fields are bound first, then
     * listeners, and setupUi runs last so it sees the bound views.
     */
    private void afterSetContentView_() {
        image = ((ImageView) findViewById(R.id.comment_image));
        commentText = ((EditText) findViewById(R.id.comment_text));
        facebookButton = ((TextView) findViewById(R.id.comment_facebook));
        twitterButton = ((TextView) findViewById(R.id.comment_twitter));
        exhibitorText = ((TextView) findViewById(R.id.comment_exhibitor));
        sessionText = ((TextView) findViewById(R.id.comment_session));
        {
            View view = findViewById(R.id.comment_session);
            // If the layout has no view with this id, no listener is attached and no error is
            // raised; the same holds for each block below.
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        CommentFragment_.this.sessionClicked();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.comment_exhibitor);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        CommentFragment_.this.exhibitorClicked();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.comment_twitter);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        CommentFragment_.this.twitterClicked();
                    }

                }
                );
            }
        }
        {
            // comment_photo gets a click listener but has no matching field, unlike the other
            // clickable views.
            View view = findViewById(R.id.comment_photo);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        CommentFragment_.this.photoClicked();
                    }

                }
                );
            }
        }
        {
            View view = findViewById(R.id.comment_facebook);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        CommentFragment_.this.facebookClicked();
                    }

                }
                );
            }
        }
        // Must stay after the field assignments, because setupUi works on the views bound above.
        setupUi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass gets the first chance to supply a view; fragment_comment is inflated only
        // when it returns null, with attachToRoot false because the fragment manager attaches the
        // view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_comment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Searches only inside this fragment's root view, not the whole activity.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // menu_post is inflated before super is called, so the superclass can still add to or
        // change the menu.
        menuInflater.inflate(R.menu.menu_post, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass gets the first chance to consume the selection; only if it declines is
        // menu_post routed to postClicked, and any other id returns false so the activity can
        // handle it.
        boolean superRetVal = super.onOptionsItemSelected(item);
        boolean retVal = true;
        if (superRetVal) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.menu_post:
                postClicked();
                break;
            default:
                retVal = false;
                break;
        }
        return retVal;
    }

    @Override
    public void postFailed() {
        // The call is only queued and returns at once; a RuntimeException thrown inside is logged
        // and swallowed rather than reaching the caller.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    CommentFragment_.super.postFailed();
                } catch (RuntimeException e) {
                    Log.e("CommentFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void postSuccessfull() {
        handler_.post(new Runnable() {

            @Override
            public void run() {
                try {
                    CommentFragment_.super.postSuccessfull();
                } catch (RuntimeException e) {
                    Log.e("CommentFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void postComment(final Comment comment) {
        // Returns immediately while the superclass postComment runs on a background thread; the
        // comment is captured as a final variable, and a RuntimeException is logged, not rethrown.
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    CommentFragment_.super.postComment(comment);
                } catch (RuntimeException e) {
                    Log.e("CommentFragment_", "A runtime exception was thrown while executing code in a runnable", e);
                }
            }

        }
        );
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // These keys must match the ones read in restoreSavedInstanceState_; renaming one without
        // the other silently loses that value.
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("postToFacebook", postToFacebook);
        bundle.putBoolean("postToTwitter", postToTwitter);
        bundle.putString("localImageUrl", localImageUrl);
        bundle.putSerializable("selectedSession", selectedSession);
        bundle.putBoolean("tryingToPostToFacebook", tryingToPostToFacebook);
        bundle.putSerializable("selectedExhibitor", selectedExhibitor);
        bundle.putString("newImageUrl", newImageUrl);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // getBoolean returns false and getString returns null when a key is absent.
            postToFacebook = savedInstanceState.getBoolean("postToFacebook");
            postToTwitter = savedInstanceState.getBoolean("postToTwitter");
            localImageUrl = savedInstanceState.getString("localImageUrl");
            // The casts rely on the same types having been stored under these keys by
            // onSaveInstanceState.
            selectedSession = ((ProgramSession) savedInstanceState.getSerializable("selectedSession"));
            tryingToPostToFacebook = savedInstanceState.getBoolean("tryingToPostToFacebook");
            selectedExhibitor = ((Exhibitor) savedInstanceState.getSerializable("selectedExhibitor"));
            newImageUrl = savedInstanceState.getString("newImageUrl");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is passed through unchecked, so each handler must decide whether a cancelled
        // result matters; unknown request codes are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                exhibitorResult(resultCode, data);
                break;
            case 2:
                sessionResult(resultCode, data);
                break;
            case 3:
                onCamraResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Builder that holds an argument Bundle and attaches it to a new fragment on each build.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public CommentFragment build() {
            CommentFragment_ fragment_ = new CommentFragment_();
            // Every fragment built by one builder receives the same Bundle instance, not a copy.
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
