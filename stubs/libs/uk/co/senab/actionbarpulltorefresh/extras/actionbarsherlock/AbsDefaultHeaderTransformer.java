/*
 * Stand-in for the ActionBarSherlock extra of the ActionBar-PullToRefresh library (not served by any
 * registry): styles the refresh header, here by tinting its progress bar.
 */
package uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.ProgressBar;

public class AbsDefaultHeaderTransformer {

	private final ProgressBar mProgressBar;

	AbsDefaultHeaderTransformer(ProgressBar progressBar) {
		mProgressBar = progressBar;
	}

	@SuppressWarnings("deprecation")
	public void setProgressBarColor(int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ColorStateList tint = ColorStateList.valueOf(color);
			mProgressBar.setIndeterminateTintList(tint);
			mProgressBar.setProgressTintList(tint);
		} else {
			Drawable indeterminate = mProgressBar.getIndeterminateDrawable();
			if (indeterminate != null) {
				indeterminate.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
			}
			Drawable progress = mProgressBar.getProgressDrawable();
			if (progress != null) {
				progress.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
			}
		}
	}
}
