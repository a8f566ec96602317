/*
 * Concrete exhibitor row that inflates list_item_abstract into itself and binds favButton. build()
 * constructs the view and forces that inflation at once, so callers get a usable row without an
 * XML inflater.
 */
package au.com.ellaro.ui.views;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageButton;

import au.com.ellaro.R;

public final class ListItemExhibitorView_
    extends ListItemExhibitorView {

    private boolean mAlreadyInflated_ = false;

    private Context context_;

    public ListItemExhibitorView_(Context context) {
        super(context);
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
        // The flag limits inflation to one time even if onFinishInflate runs again after build.
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_abstract, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    private void afterSetContentView_() {
        // Must be bound before setItem or setShowFavButton, both of which dereference favButton.
        favButton = ((ImageButton) findViewById(R.id.list_item_favourite));
    }

    public static ListItemExhibitorView build(Context context) {
        ListItemExhibitorView_ instance = new ListItemExhibitorView_(context);
        instance.onFinishInflate();
        return instance;
    }

}
