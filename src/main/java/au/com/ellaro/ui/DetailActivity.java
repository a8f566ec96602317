/*
 * Shows a titled block of text that is either rendered from HTML or shown as plain text. A caller
 * builds the intent with one of the start overloads. setupUi then sets the window title if one was
 * given, fills the text view and labels the header from a string resource id.
 */
package au.com.ellaro.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.widget.TextView;

import au.com.ellaro.ui.views.HeaderLinearLayout;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;

@EActivity(resName = "activity_event_info_detail")
public class DetailActivity extends ReedActivity {

    private static final String EXTRA_ACTIVITY_TITLE = "EXTRA_ACTIVITY_TITLE";
    private static final String EXTRA_HTML = "HTML";
    private static final String EXTRA_TITLE = "Title";
    private static final String EXTRA_NO_HTML = "EXTRA_NO_HTML";

    @Extra(EXTRA_HTML)
    protected String htmlString;

    /**
     * Defaults to false, so text sent by the shorter start overload is always parsed as HTML.
     */
    @Extra(EXTRA_NO_HTML)
    protected boolean noHtml = false;

    @Extra(EXTRA_ACTIVITY_TITLE)
    protected String activityTitle;

    @Extra(EXTRA_TITLE)
    protected int titleResource;

    @ViewById(resName = "event_info_detail_text")
    TextView textView;

    @ViewById(resName = "event_info_detail_header")
    HeaderLinearLayout headerLayout;

    @AfterViews
    void setupUI() {
        // A null title, as the shorter start overload leaves it, keeps the activity's default
        // title.
        if (activityTitle != null) {
            setTitle(activityTitle);
        }
        if (noHtml) {
            textView.setText(htmlString);
        } else {
            textView.setText(Html.fromHtml(htmlString));
        }
        // titleResource is read as a string resource id, so every caller must pass one.
        headerLayout.setText(getResources().getText(titleResource));
    }

    public static Intent start(Context context, String html, int titleRessource) {
        Intent intent = new Intent(context, DetailActivity_.class);
        intent.putExtra(EXTRA_HTML, html);
        intent.putExtra(EXTRA_TITLE, titleRessource);
        return intent;
    }

    public static Intent start(Context context, String html, int titleResource, String title, boolean noHtml) {
        Intent intent = new Intent(context, DetailActivity_.class);
        intent.putExtra(EXTRA_HTML, html);
        intent.putExtra(EXTRA_TITLE, titleResource);
        intent.putExtra(EXTRA_ACTIVITY_TITLE, title);
        intent.putExtra(EXTRA_NO_HTML, noHtml);
        return intent;
    }
}
