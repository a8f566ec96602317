/*
 * A vertical LinearLayout that inflates its own title and contents container, then sends every
 * child added afterwards into that container. The title starts from the XML android:text attribute
 * and can be changed through setText. A flag that is set only around the constructor's inflate
 * call lets addView tell the layout's own views apart from the caller's children. Caller children
 * get side padding unless they already have horizontal padding or are ListViews.
 */
package au.com.ellaro.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import au.com.ellaro.R;

/**
 * Custom layout for comprising of a header and additional content.
 * Will display the title provided in the XML "android:text" attribute followed by any child views.
 */
public class HeaderLinearLayout extends LinearLayout {

	/**
	 * True only while init inflates this layout's own views, so addView attaches them here rather
	 * than to contents, which is still null at that point.
	 */
	private boolean initialInflate;
	private LinearLayout contents;
	private TextView title;
	
	public HeaderLinearLayout(Context context) {
		super(context);
		init(context,null);
	}

	public HeaderLinearLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		init(context,attrs);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public HeaderLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
		init(context,attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		
		String titleText = "";
		
		//Read attributes
		if (attrs != null) {
			// Only android:text is requested, so the title sits at index 0 of the TypedArray;
			// getString gives null when the attribute is absent.
			int[] attrsWanted = new int[]   
			{   
			   android.R.attr.text,
			};
			TypedArray a = getContext().obtainStyledAttributes(attrs, attrsWanted);
			titleText = a.getString(0);
			a.recycle();
		}
		
		// The inflate call below passes each inflated view through addView, which checks this
		// flag.
		initialInflate = true;
		
		LayoutInflater.from(context).inflate(R.layout.view_header_linear_layout,this);
		
		initialInflate = false;
		

		// Looked up only after initialInflate is false; from here on addView puts children into
		// contents.
		contents = (LinearLayout) findViewById(R.id.header_layout_contents);
		title = (TextView) findViewById(R.id.header_layout_title);
		title.setText(titleText);
		
	}
	
	@Override
	public void addView (View child, int index, ViewGroup.LayoutParams params) {
		if (!initialInflate) {
			// A child with zero left and right padding gets list_padding_sides on both sides and
			// keeps its top and bottom padding; ListViews are never padded.
			if(child.getPaddingLeft() == 0 && child.getPaddingRight() == 0 && !(child instanceof ListView)) {
				int px = getContext().getResources().getDimensionPixelSize(R.dimen.list_padding_sides);
				child.setPadding(px,child.getPaddingTop(),px,child.getPaddingBottom());
			}
			// The index refers to a position inside contents, not inside this layout.
			contents.addView(child, index, params);
		} else {
			super.addView(child,index,params);
		}
	}
	
	public void setText(int resID) {
		title.setText(getResources().getString(resID));
	}
	
	public void setText(CharSequence text) {
		title.setText(text);
	}
	
	public CharSequence getText() {
		return title.getText();
	}
	
	
}
