/*
 * Shows one exhibitor's products as a list of images with names, and opens a product's detail
 * screen on tap. setupUi sets the title, then starts loadGallery on a background thread.
 * loadGallery fetches the first page of products for the exhibitor in the current event edition.
 * It passes the results to displayGallery on the UI thread, or reports a network error. The
 * exhibitor arrives as an intent extra and is used for the request, the title and the product
 * screen.
 */
package au.com.ellaro.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.ellaro.R;
import au.com.ellaro.domain.EventEditionId;
import au.com.ellaro.domain.Exhibitor;
import au.com.ellaro.domain.Product;
import au.com.ellaro.domain.ProductList;
import au.com.ellaro.services.ReedService;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.picasso.Picasso;

import java.util.List;

@EActivity(resName = "activity_gallery")
public class GalleryActivity extends ReedActivity {

	/**
	 * Inner class so it can reach the activity's inflater, list view and context.
	 */
	private class GalleryAdapter extends ArrayAdapter<Product> {

		public GalleryAdapter(final Context context, final List<Product> objects) {
			super(context, R.layout.list_item_gallery, objects);
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {

			ViewGroup view;
			// Reuses recycled row views, and inflates a new row only when the list has none to
			// offer.
			if (convertView != null) {
				view = (ViewGroup) convertView;
			} else {
				// attachToRoot is false because the ListView adds the row itself; listview
				// supplies the layout params.
				view = (ViewGroup) getLayoutInflater().inflate(R.layout.list_item_gallery, listview, false);
			}

			final Product prod = getItem(position);

			final ImageView image = (ImageView) view.findViewById(R.id.gallery_list_image);
			// Picasso loads the image asynchronously into the ImageView, so a recycled row may
			// briefly show its previous image.
			Picasso.with(GalleryActivity.this).load(prod.getImageUrl()).into(image);

			final TextView text = (TextView) view.findViewById(R.id.gallery_list_name);
			text.setText(prod.getName());
			return view;
		}
	}

	@Extra(EXTRA_EXHIBITOR)
	protected Exhibitor exhibitor;
	@ViewById(resName = "gallery_listview")
	protected ListView listview;

	@ViewById(resName = "gallery_no_products")
	protected TextView noProducts;

	@ViewById(resName = "gallery_progress")
	protected ProgressBar progress;

	/**
	 * Key shared by start and the generated extra injection; both must use the same string.
	 */
	private static final String EXTRA_EXHIBITOR = "EXTRA_EXHIBITOR";

	public static Intent start(final Context context, final Exhibitor exhibitor) {
		final Intent intent = new Intent(context, GalleryActivity_.class);
		intent.putExtra(EXTRA_EXHIBITOR, exhibitor);
		return intent;
	}

	@AfterViews
	protected void setupUi() {
		setTitle(exhibitor.getCompanyName() + "'s products");
		// Kept hidden until the results prove the list is empty.
		noProducts.setVisibility(View.GONE);
		loadGallery();
	}

	@Background
	protected void loadGallery() {
		try {
			final EventEditionId eventID = ReedService.getAppEventEditionId(this);
			// Page index 0, so only the first page of products is requested.
			final ProductList items = ReedService.getPagedProducts(exhibitor.getId(), 0, eventID.getEventEditionId(), this);
			displayGallery(items);
		} catch (final Exception e) {
			// Covers failures from reading the event edition as well as from the network call.
			displayNetworkError(e);
		}
	}

	@UiThread
	protected void displayGallery(final ProductList items) {

		// When isVisible returns false, nothing changes, and the progress bar stays as it was.
		if (isVisible()) {
			progress.setVisibility(View.GONE);
			// An empty list shows the message instead of an adapter.
			if (items.getList().isEmpty()) {
				noProducts.setVisibility(View.VISIBLE);
			} else {
				listview.setAdapter(new GalleryAdapter(this, items.getList()));
				listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
						// items is the same list given to the adapter, so position maps directly
						// to the tapped product.
						productSelected(items.getList().get(position));
					}
				});
			}
		}
	}

	private void productSelected(final Product product) {
		// Passes the company name along with the product for the detail screen.
		startActivity(ProductActivity.start(product, exhibitor.getCompanyName(), this));
	}
}
