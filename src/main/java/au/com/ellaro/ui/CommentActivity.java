/*
 * Hosts a CommentFragment for posting a comment about either an exhibitor or a program session.
 * The static start overloads put the whole object into the intent, and setupUi forwards it to the
 * fragment. The fragment calls postSuccessfull back to close this screen once a post succeeds. New
 * intents delivered to a running instance are passed on to the fragment.
 */
package au.com.ellaro.ui;

import android.content.Context;
import android.content.Intent;

import au.com.ellaro.domain.Exhibitor;
import au.com.ellaro.domain.ProgramSession;
import au.com.ellaro.ui.fragments.CommentFragment;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.FragmentById;

@EActivity(resName = "activity_comment")
public class CommentActivity extends ReedActivity implements CommentFragment.CommentFragmentHostActivity {

    private static final String EXTRA_SESSION = "EXTRA_SESSION";
    private static final String EXTRA_EXHIBITOR = "EXTRA_EXHIBITOR";

    @FragmentById(resName = "activity_comment_fragment")
    protected CommentFragment commentFragment;

    @Extra(EXTRA_EXHIBITOR)
    protected Exhibitor exhibitor;

    @Extra(EXTRA_SESSION)
    protected ProgramSession session;

    @AfterViews
    protected void setupUi() {

        // The exhibitor wins when both extras are set; with neither, the fragment is given no
        // subject here.
        if (exhibitor != null) {
            commentFragment.setExhibitor(exhibitor);

        } else if (session != null) {
            commentFragment.setProgramSession(session);
        }

    }

    @Override
    public void postSuccessfull() {
        this.finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The fragment handles the new intent itself, and setupUi is not run again for it.
        commentFragment.onNewIntent(intent);
    }

    public static Intent start(Context context, Exhibitor exhibitor) {
        Intent i = new Intent(context, CommentActivity_.class);
        i.putExtra(EXTRA_EXHIBITOR, exhibitor);
        return i;
    }

    public static Intent start(Context context, ProgramSession programSession) {
        Intent i = new Intent(context, CommentActivity_.class);
        i.putExtra(EXTRA_SESSION, programSession);
        return i;
    }

}
