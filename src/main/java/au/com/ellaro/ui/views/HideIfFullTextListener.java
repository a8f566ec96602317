package au.com.ellaro.ui.views;

import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * Utility to hide a view on first layout if the text in the text view is not ellipsized.
 */
public final class HideIfFullTextListener implements ViewTreeObserver.OnGlobalLayoutListener {

	private boolean firstLayout = true;
	private TextView textView;
	private View toHide;

	public HideIfFullTextListener(TextView newTextView, View newToHide) {
		this.textView = newTextView;
		this.toHide = newToHide;
	}

	@Override
    public void onGlobalLayout() {
		if(firstLayout) {
			Layout layout = this.textView.getLayout();

			if(layout != null) {
				// Only the last line is checked; no ellipsis there means all the text fits, so the
				// "more" view is hidden.
				if(layout.getEllipsisCount(layout.getLineCount() - 1) == 0) {
					this.toHide.setVisibility(View.GONE);
				}

				// The flag is only cleared once a layout exists, so calls before the text is laid
				// out are retried.
				firstLayout = false;
			}
		}
	}
}
