/*
 * A text block with a more/less button. Text passed to setText is parsed as HTML, and the button
 * toggles between showing every line and a four-line preview that ends in an ellipsis. Once the
 * views are bound, a HideIfFullTextListener hides the button on the first layout if the text's
 * last line is not ellipsized. So the button only survives when the text is already cut off at
 * that first layout.
 */
package au.com.ellaro.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.ellaro.R;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EViewGroup;
import com.googlecode.androidannotations.annotations.ViewById;

@EViewGroup(resName="view_profile_info")
public class ProfileInfoView extends LinearLayout {

	@ViewById(resName="profile_info_text")
	protected TextView infoText;
	@ViewById(resName="profile_info_button")
	protected Button moreButton;

	/**
	 * Starts false to match the collapsed state, so the first click expands the text.
	 */
	private boolean showingMoreInfo = false;
	
	public ProfileInfoView(Context context) {
		super(context);
	}

	public ProfileInfoView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	@SuppressLint("NewApi")
	public ProfileInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
	}

	@AfterViews
	protected void setupUi(){
		// Registered here because infoText and moreButton are only bound once the views exist; the
		// listener acts on just one layout pass, the first one in which infoText has a text
		// layout.
		this.infoText.getViewTreeObserver().addOnGlobalLayoutListener(new HideIfFullTextListener(this.infoText, this.moreButton));
	}

	public void setText(String text) {
		this.infoText.setText(Html.fromHtml(text));
	}

	@Click(resName="profile_info_button")
	public void infoSectionButtonClicked(View v){
		showingMoreInfo = !showingMoreInfo;

		if(showingMoreInfo){
			// Integer.MAX_VALUE lifts the line limit and a null ellipsize turns off truncation, so
			// the full text shows.
			infoText.setMaxLines(Integer.MAX_VALUE);
			infoText.setEllipsize(null);
			infoText.invalidate();
			moreButton.setText(getResources().getString(R.string.less));
		}else{
			// Collapsing restores a four-line limit with an ellipsis at the end, and the button
			// label switches back to "more".
			infoText.setMaxLines(4);
			infoText.setEllipsize(TextUtils.TruncateAt.END);
			infoText.invalidate();
			moreButton.setText(getResources().getString(R.string.more));
		}
	}



}
