/*
 * Base screen for profile pages: subclasses supply the contact-button handlers, and
 * formatFieldString gives blank fields a shared placeholder.
 */
package au.com.ellaro.ui;

import android.view.View;

import au.com.ellaro.R;

import com.googlecode.androidannotations.annotations.EActivity;

@EActivity
public abstract class AbstractProfileActivity extends ReedActivity {

	public abstract void websiteClicked(View view);

	public abstract void emailClicked(View view);

	public abstract void callClicked(View view);

	public abstract void twitterClicked(View view);

	public abstract void facebookClicked(View view);

	public abstract void linkedInClicked(View view);

	/**
	 * Null or empty input becomes the none_provided string; anything else, including whitespace
	 * only, is returned unchanged.
	 */
	protected String formatFieldString(String input) {
		if (input == null || input.length() == 0) {
			return getResources().getString(R.string.none_provided);
		}
		return input;
	}
}
