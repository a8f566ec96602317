/*
 * Shows a list of activities filtered by one of three keys: a program session, an app user or an
 * exhibitor. A caller builds the launch intent with one of the static start overloads, and each
 * overload sets exactly one extra. After the views are bound, setupUi hands whichever key is
 * present to the embedded ActivityFragment. The fragment reaches the pull-to-refresh attacher
 * through getAtacher, which this activity creates once and then reuses.
 */
package au.com.ellaro.ui;

import android.content.Context;
import android.content.Intent;

import au.com.ellaro.R;
import au.com.ellaro.domain.Exhibitor;
import au.com.ellaro.domain.ProgramSession;
import au.com.ellaro.ui.fragments.ActivityFragment;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.FragmentById;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.AbsDefaultHeaderTransformer;
import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher;

@EActivity(resName = "activity_list_activity")
public class ActivityListActivity extends ReedActivity implements ActivityFragment.PullToRefreshActivity {

    private static final String EXTRA_SESSION = "EXTRA_SESSION";
    private static final String EXTRA_EXHIBITOR = "EXTRA_EXHIBITOR";
    private static final String EXTRA_USER = "EXTRA_USER";

    @FragmentById(resName = "activity_list_fragment")
    protected ActivityFragment fragment;

    @Extra(EXTRA_SESSION)
    protected Integer sessionID;

    @Extra(EXTRA_EXHIBITOR)
    protected Integer exhibitorID;

    @Extra(EXTRA_USER)
    protected String appUserID;

    @AfterViews
    protected void setupUi() {
        // Precedence is session, then user, then exhibitor; an intent with no extra at all still
        // reaches setExhibitorID, with a null exhibitorID.
        if (sessionID != null) {
            fragment.setSessionID(sessionID);

        } else if (appUserID != null) {
            fragment.setUserID(appUserID);

        } else {
            fragment.setExhibitorID(exhibitorID);
        }

    }

    private PullToRefreshAttacher pullToRefresh;

    @Override
    public PullToRefreshAttacher getAtacher() {
        // The attacher is built on first request and cached, so repeated calls share one attacher
        // and the header colour is set only once; the cast requires the attacher's header
        // transformer to be an AbsDefaultHeaderTransformer.
        if (pullToRefresh == null) {
            pullToRefresh = PullToRefreshAttacher.get(this);
            AbsDefaultHeaderTransformer headerTransformer = (AbsDefaultHeaderTransformer) pullToRefresh.getHeaderTransformer();
            headerTransformer.setProgressBarColor(getResources().getColor(R.color.brand_primary));
        }
        return pullToRefresh;
    }

    public static Intent start(Context context, Exhibitor exhibitor) {
        Intent i = new Intent(context, ActivityListActivity_.class);
        i.putExtra(EXTRA_EXHIBITOR, exhibitor.getId());
        return i;
    }

    public static Intent start(Context context, ProgramSession session) {
        Intent i = new Intent(context, ActivityListActivity_.class);
        i.putExtra(EXTRA_SESSION, session.getId());
        return i;
    }

    public static Intent start(Context context, String appUserID) {
        Intent i = new Intent(context, ActivityListActivity_.class);
        i.putExtra(EXTRA_USER, appUserID);
        return i;
    }

}
