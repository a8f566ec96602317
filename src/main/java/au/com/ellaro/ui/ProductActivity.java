/*
 * Shows one product: its image, with the description and a read-more link overlaid at the bottom.
 * A product with an empty description has that block hidden. Tapping the image toggles a
 * fullscreen mode that hides the action bar and slides the description out, and a second tap
 * reverses it. start() builds the launch intent with the product and exhibitor name as extras.
 */
package au.com.ellaro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.ellaro.R;
import au.com.ellaro.domain.Product;
import au.com.ellaro.ui.views.HideIfFullTextListener;

import com.actionbarsherlock.view.Window;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.picasso.Picasso;

@EActivity(resName = "activity_product")
public class ProductActivity extends ReedActivity
{
    private static final String EXTRA_PRODUCT = "EXTRA_PRODUCT";
    private static final String EXTRA_NAME    = "EXTRA_NAME";


    @Extra(EXTRA_PRODUCT) protected Product product;
    @Extra(EXTRA_NAME)    protected String  exhibitorName;

    @ViewById(resName = "product_image") 			protected ImageView productImage;
    @ViewById(resName = "product_description_text") 	protected TextView  descriptionText;
    @ViewById(resName = "product_descrption") 		protected View		descrptionView;
    @ViewById(resName = "product_read_more") 		protected View 		readMoreButton;

    /**
     * True while the action bar is hidden and the description slid out; flipped on each image tap.
     */
    private boolean fullscreen;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features have to be requested before super.onCreate and before any content is
        // set. Overlay mode keeps the content from being laid out again when the action bar is
        // hidden or shown.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    protected void setupUi()
    {
     	setTitle(product.getName());

     	// An empty description hides the whole description block, so the read-more button is
     	// hidden along with it.
     	if (product.getDescription().isEmpty()){
            descrptionView.setVisibility(View.GONE);
     	} else {
            descriptionText.setText(product.getDescription());
     	    // Attached as a global layout listener, so it receives the text view and the read-more
     	    // button after the text has been laid out.
     	    descriptionText.getViewTreeObserver().addOnGlobalLayoutListener(new HideIfFullTextListener(descriptionText, readMoreButton));
        }

        // Loaded asynchronously by Picasso; the image view stays empty until the image arrives.
        Picasso.with(this).load(product.getImageUrl()).into(productImage);
    }

    @Click(resName = "product_read_more")
    protected void readMoreClicked() {
        // Opens the full description in DetailActivity, with the product name and the
        // R.string.detail resource passed alongside it.
        startActivity(
                DetailActivity.start(this,
                        product.getDescription(),
                        R.string.detail,
                        product.getName(),
                        true));
    }

    @Click(resName = "product_image")
    protected void imageClicked() {
        if (!fullscreen) {
            // slide out description
            getSupportActionBar().hide();
            Animation slideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
            // setFillAfter keeps the description at its slid-out position once the animation ends;
            // its visibility never changes.
            slideOut.setFillAfter(true);
            descrptionView.startAnimation(slideOut);
            fullscreen = true;
        } else {

            // slide it back in again
            Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
            descrptionView.startAnimation(slideIn);
            getSupportActionBar().show();
            fullscreen = false;
        }
    }


    /**
     * Launch an instance of the {@link au.com.ellaro.ui.ProductActivity} for the specific product
     *
     * @param toView        The product to be viewed.
     * @param exhibitorName The name of the exhibitor showing the product.
     * @param context       The context to launch the activity with.
     * @return              A intent to start the activity.
     *
     * @see             android.app.Activity
     */
    public static Intent start(Product toView, String exhibitorName, Context context)
    {
        // Targets ProductActivity_ and stores both values under the keys the annotated fields
        // read.
        Intent i = new Intent(context, ProductActivity_.class);
        i.putExtra(EXTRA_PRODUCT, toView);
        i.putExtra(EXTRA_NAME, exhibitorName);

        return i;
    }
}
