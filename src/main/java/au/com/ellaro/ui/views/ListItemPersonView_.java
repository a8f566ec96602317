/*
 * Concrete person row that inflates list_item_person into itself the first time onFinishInflate
 * runs. Three build factories mirror the three constructors, and each calls onFinishInflate
 * directly so the returned view already holds its children before setPerson is used. Each
 * constructor stores its context before running init_.
 */
package au.com.ellaro.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import au.com.ellaro.R;

public final class ListItemPersonView_
    extends ListItemPersonView {

    private boolean mAlreadyInflated_ = false;

    private Context context_;

    public ListItemPersonView_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public ListItemPersonView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        context_ = context;
        init_();
    }

    public ListItemPersonView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        context_ = context;
        init_();
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    @Override
    public void onFinishInflate() {
        // Inflation happens only on the first call, so the row's children are never added twice.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_person, this);
            afterSetContentView_();
        }
        // The superclass hook runs on every call, including the first call made by build.
        super.onFinishInflate();
    }

    /**
     * No fields are bound here, because ListItemPersonView finds its views by id inside setPerson.
     */
    private void afterSetContentView_() {
    }

    /**
     * Use build rather than the constructor so the layout is inflated before the view is returned.
     */
    public static ListItemPersonView build(Context context) {
        ListItemPersonView_ instance = new ListItemPersonView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Same as the single-argument build, but passes XML attributes on to the superclass
     * constructor.
     */
    public static ListItemPersonView build(Context context, AttributeSet attrs) {
        ListItemPersonView_ instance = new ListItemPersonView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Also passes the default style through to the superclass constructor.
     */
    public static ListItemPersonView build(Context context, AttributeSet attrs, int defStyle) {
        ListItemPersonView_ instance = new ListItemPersonView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
