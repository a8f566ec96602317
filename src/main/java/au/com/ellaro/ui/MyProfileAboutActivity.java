/*
 * Edits a profile description. The text passed in the extra fills the field, and the Done menu
 * item returns the edited text as an OK result and closes the screen. The input extra and the
 * result share the key DESCRIPTION.
 */
package au.com.ellaro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import au.com.ellaro.R;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.OptionsMenu;
import com.googlecode.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_myprofile_about)
@OptionsMenu(R.menu.menu_done)
public class MyProfileAboutActivity extends ReedActivity {

    public static final String RESULT_DESCRIPTION = "DESCRIPTION";
    /**
     * Shares the public result key, so callers send the current text and read the edited text
     * under the same name.
     */
    private static final String EXTRA_DESCRIPTION = RESULT_DESCRIPTION;

    @Extra(EXTRA_DESCRIPTION)
    String description;

    @ViewById(R.id.myprofile_about_text)
    EditText descriptionText;

    @AfterViews
    void setupUi() {
        descriptionText.setText(description);
    }

    @OptionsItem(R.id.menu_done)
    void done() {
        Intent i = new Intent("");
        i.putExtra(RESULT_DESCRIPTION, descriptionText.getText().toString());
        setResult(Activity.RESULT_OK, i);
        finish();
    }

    /**
     * Intent carrying the current description; start it for a result to receive the edited text.
     */
    public static Intent start(Context context, String currentDescription) {
        Intent i = new Intent(context, MyProfileAboutActivity_.class);
        i.putExtra(EXTRA_DESCRIPTION, currentDescription);
        return i;
    }
}
