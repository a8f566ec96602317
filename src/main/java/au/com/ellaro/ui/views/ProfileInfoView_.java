/*
 * Extends ProfileInfoView so that it fills itself from the view_profile_info layout, binds the
 * info text and button fields, sends the button's clicks to infoSectionButtonClicked and then
 * calls setupUi. All of this happens in onFinishInflate, which a flag limits to one run, whether
 * the framework calls it after XML inflation or a build factory calls it directly.
 */
package au.com.ellaro.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import au.com.ellaro.R;

public final class ProfileInfoView_
    extends ProfileInfoView
{

    /**
     * Set on the first onFinishInflate call, so that a later call does not inflate the layout
     * again and add duplicate children.
     */
    private boolean mAlreadyInflated_ = false;
    private Context context_;

    public ProfileInfoView_(Context context) {
        super(context);
        init_();
    }

    public ProfileInfoView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ProfileInfoView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    private void init_() {
        context_ = getContext();
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    private void afterSetContentView_() {
        // Runs only after inflate has attached the layout's children, so findViewById can find
        // them.
        infoText = ((TextView) findViewById(R.id.profile_info_text));
        moreButton = ((Button) findViewById(R.id.profile_info_button));
        {
            View view = findViewById(R.id.profile_info_button);
            // If the layout has no button with this id, no click listener is attached.
            if (view!= null) {
                view.setOnClickListener(new OnClickListener() {


                @Override
                @SuppressWarnings(value = { "unchecked", "deprecation" })
                public void onClick(View view) {
                    infoSectionButtonClicked(view);
                }

                }
                );
            }
        }
        // Called last, so setupUi can rely on both fields and the listener already being set.
        setupUi();
    }

    @Override
    public void onFinishInflate() {
        if (!mAlreadyInflated_) {
            mAlreadyInflated_ = true;
            inflate(getContext(), R.layout.view_profile_info, this);
            afterSetContentView_();
        }
        super.onFinishInflate();
    }

    /**
     * An instance made with new gets no onFinishInflate call from the framework, so each build
     * method calls it to inflate and bind before returning.
     */
    public static ProfileInfoView build(Context context) {
        ProfileInfoView_ instance = new ProfileInfoView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ProfileInfoView build(Context context, AttributeSet attrs) {
        ProfileInfoView_ instance = new ProfileInfoView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ProfileInfoView build(Context context, AttributeSet attrs, int defStyle) {
        ProfileInfoView_ instance = new ProfileInfoView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

}
