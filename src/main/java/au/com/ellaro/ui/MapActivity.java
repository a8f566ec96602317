/*
 * Shows an event's floor plans as a zoomable map and places a marker on a chosen exhibitor's
 * stand. The action bar list picks a plan, and loadPlan downloads its image with Picasso and draws
 * it, scaled and centred, into a padded 2048-pixel square bitmap, recording the original size and
 * the drawn rectangle in mapRect. Taps come from PhotoViewAttacher as fractions of that square and
 * are mapped back to fractions of the original image. They are then looked up off the UI thread,
 * and displaySelectedExhibitor shows the result. updatePlacemarkerPosition maps the stored
 * fraction forward to screen pixels on every zoom or pan. An exhibitor passed in the intent
 * selects its plan first and is marked once that image loads.
 */
package au.com.ellaro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.ellaro.R;
import au.com.ellaro.domain.EventEdition;
import au.com.ellaro.domain.Exhibitor;
import au.com.ellaro.domain.FloorPlan;
import au.com.ellaro.domain.Stand;
import au.com.ellaro.services.ReedService;

import com.actionbarsherlock.app.ActionBar;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

@EActivity(R.layout.activity_map)
public class MapActivity extends ReedActivity {

    /**
     * Side length in pixels of the square bitmap that every plan is drawn into; all conversions
     * between texture pixels and fractions divide by it.
     */
    private static final int SOFTWARE_PAINTING_TEXTURE_SIZE = 2048;
    
    /**
     * We need to squeeze the image down to the software texture size, so just
     * pad the maps out by a sixth of the texture on each side
     */
    private static final int INSET_SIZE = SOFTWARE_PAINTING_TEXTURE_SIZE / 6;

    @ViewById(R.id.map_image)
    protected ImageView map;

    /**
     * Wraps map to give zoom and pan. It is created in setupUi and supplies the tap and
     * matrix-change callbacks and the current display rectangle.
     */
    private PhotoViewAttacher attacher;

    @ViewById(R.id.map_placemarker)
    protected View placemarker;

    @ViewById(R.id.map_placemarker_name)
    protected TextView placemarkerName;

    @ViewById(R.id.map_placemarker_stand)
    protected TextView placemarkerStand;

    @ViewById(R.id.map_progress)
    protected ProgressBar progressBar;

    @ViewById(R.id.map_error)
    protected TextView mapError;

    private EventEdition eventEdition;

    private FloorPlan plan;

    /**
     * Exhibitor last shown in the marker; markerClicked opens its profile.
     */
    private Exhibitor markerExhibitor;

    /**
     * While false, updatePlacemarkerPosition does nothing, so mapRect and markerPosition are only
     * read while a marker is up.
     */
    private boolean markerShowing;

    /**
     * Marker point as fractions from 0 to 1 of the original image's width and height, not of the
     * texture or the screen.
     */
    private PointF markerPosition;

    /**
     * Rectangle, in texture pixels, that the original image fills inside the 2048 square: its left
     * and top give the padding, and its width and height give the scale. A 1000x500 image, for
     * example, becomes (341, 682.5, 1707, 1365.5).
     */
    private RectF mapRect;

    /**
     * Texture bitmap currently shown, kept so recycleBm can recycle it before the next plan loads
     * and when the activity is destroyed.
     */
    private Bitmap recycleBm;

    private static final String EXTRA_EXHIBITOR = "EXTRA_EXHIBITOR";

    @Extra(EXTRA_EXHIBITOR)
    protected Exhibitor extraExhibitor;

    /**
     * Stand of extraExhibitor on its plan, held until that plan's image has loaded and then
     * cleared.
     */
    private Stand extraExhibitorStand;

    /**
     * Pixel size of the last downloaded plan image before scaling, set in the Picasso transform;
     * stand centres and tap fractions are relative to it.
     */
    private int originalImageWidth;

    private int originalImageHeight;

    /**
     * Intent that opens the map with no exhibitor, so setupUi restores the last selected floor.
     */
    public static Intent start(Context context) {
        return new Intent(context, MapActivity_.class);
    }

    /**
     * Intent that opens the map on the plan holding the exhibitor's stand and marks it once the
     * image loads.
     */
    public static Intent start(Context context, Exhibitor exhibitor) {
        Intent i = new Intent(context, MapActivity_.class);
        i.putExtra(EXTRA_EXHIBITOR, exhibitor);
        return i;
    }

    /**
     * Action bar list entries for floor plans, each showing the plan's venue name in white.
     */
    private static class FloorPlanAdapter extends ArrayAdapter<FloorPlan> {

        public FloorPlanAdapter(Context context, List<FloorPlan> plans) {
            super(context, R.layout.sherlock_spinner_item, plans);
            setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
        }

        /**
         * The collapsed entry is forced to one line, ellipsized at the end; the drop-down rows
         * below keep the default line count.
         */
        @Override
        public View getView(int position, View convertView, android.view.ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setTextColor(getContext().getResources().getColor(R.color.white));
            view.setLines(1);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setText(getItem(position).getVenueName());
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, android.view.ViewGroup parent) {
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            view.setTextColor(getContext().getResources().getColor(R.color.white));
            view.setText(getItem(position).getVenueName());
            return view;
        }
    }

    /**
     * Runs once the views are bound. It builds the floor-plan list navigation, chooses the
     * starting plan and attaches the zoom, tap and matrix listeners. Any exception here, for
     * example from getAppEventEdition, goes to displayCacheError.
     */
    @SuppressWarnings({
            "unchecked",
            "rawtypes"
    })
    @AfterViews
    protected void setupUi() {
        // Marker and error stay hidden until a tap or a load outcome shows them.
        placemarker.setVisibility(View.INVISIBLE);
        mapError.setVisibility(View.INVISIBLE);

        try {
            eventEdition = ReedService.getAppEventEdition(this);
            final ArrayAdapter<FloorPlan> floorPlanAdapter = new FloorPlanAdapter(getSupportActionBar().getThemedContext(),
                    eventEdition.getFloorPlans());

            getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
            // Each selection stores its index with ReedService, so a later plain start returns to
            // the same floor, and then loads that plan.
            getSupportActionBar().setListNavigationCallbacks(floorPlanAdapter, new ActionBar.OnNavigationListener() {
                @Override
                public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                    ReedService.setSelectedFloorIndex(itemPosition, MapActivity.this);
                    loadPlan(floorPlanAdapter.getItem(itemPosition));
                    return true;
                }
            });

            // Do we need to display an exhibitor
            if (extraExhibitor != null) {
                // Need to find the exhibitor
                EventEdition.FloorPlanAndStand planAndStand = eventEdition.getExhibitorFloorPlanAndStand(extraExhibitor);
                // If no plan holds the exhibitor's stand, the starting plan is not changed here
                // and no marker is placed.
                if (planAndStand != null) {
                    // Stand will be loaded when the image is loaded
                    extraExhibitorStand = planAndStand.stand;
                    // Selecting the plan's index goes through the listener above, which loads it;
                    // the stand itself is marked in onSuccess after the image arrives.
                    getSupportActionBar().setSelectedNavigationItem(eventEdition.getFloorPlans().indexOf(planAndStand.floorPlan));
                }
            } else {
                // Do we need to jump to a previous plan
                getSupportActionBar().setSelectedNavigationItem(ReedService.getSelectedFloorIndex(this));
            }

            attacher = new PhotoViewAttacher(map);
            // Limits zoom to 8x, with 4x as the middle step.
            attacher.setMaximumScale(8);
            attacher.setMediumScale(4);

            attacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View arg0, float percentX, float percentY) {
                    // Stays visible until displaySelectedExhibitor hides it after the lookup.
                    progressBar.setVisibility(View.VISIBLE);

                    // Compensate for padding
                    float xPadingPercent = mapRect.left / SOFTWARE_PAINTING_TEXTURE_SIZE;
                    // Need to figure out how much the image is scaled from the
                    // original image (taking into account if the image is
                    // bigger
                    // or smaller than the texture)
                    float xScaleFactor = SOFTWARE_PAINTING_TEXTURE_SIZE / mapRect.width();
                    // Map back from the modified texture to the original image
                    float adjustedX = (percentX - xPadingPercent) * xScaleFactor;

                    // ... Do the same again for the y co-ordinate
                    float yPadingPercent = mapRect.top / SOFTWARE_PAINTING_TEXTURE_SIZE;
                    float yScaleFactor = SOFTWARE_PAINTING_TEXTURE_SIZE / mapRect.height();
                    float adjustedY = (percentY - yPadingPercent) * yScaleFactor;

                    // For a 1000x500 image (mapRect 341, 682.5, 1707, 1365.5), a tap at (0.5, 0.5)
                    // gives x = (0.5 - 0.1665) * 1.499 ≈ 0.5 and y = (0.5 - 0.3333) * 2.999 ≈ 0.5,
                    // the image centre. Taps in the padding give values below 0 or above 1.
                    mapTapped(adjustedX, adjustedY);
                }
            });

            attacher.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {

                @Override
                public void onMatrixChanged(RectF arg0) {
                    // Each zoom or pan moves the displayed image, so the marker is moved to stay
                    // on its point.
                    updatePlacemarkerPosition();

                }
            });
        } catch (Exception e) {
            displayCacheError(e);
        }
    }

    private int getOriginalImageWidth() {
        return originalImageWidth;
    }

    private int getOriginalImageHeight() {
        return originalImageHeight;
    }

    /**
     * Frees the current texture when the activity goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        recycleBm();
    }

    /**
     * Switches to toLoad: it frees the previous texture, shows progress, clears any marker and
     * downloads the plan image. The transform runs before the image reaches the view, so
     * originalImageWidth, originalImageHeight and mapRect describe the new plan by the time
     * onSuccess or a tap uses them.
     */
    private void loadPlan(FloorPlan toLoad) {

        Log.i("UI", "Loading image " + toLoad.getOverviewImageUrl());

        plan = toLoad;

        recycleBm();

        progressBar.setVisibility(View.VISIBLE);
        mapError.setVisibility(View.INVISIBLE);

        // Clears the marker, because its fraction belongs to the previous plan.
        displaySelectedExhibitor(null, 0, 0);

        // Need to scale the bitmap down to below the maximum texture size
        Picasso.with(MapActivity.this).load(plan.getOverviewImageUrl()).skipMemoryCache()
                .transform(new Transformation() {

                    // Names this transformation in Picasso's cache keys; it has no per-plan
                    // parameters.
                    @Override
                    public String key() {
                        return "Scale below max texture size";
                    }

                    @Override
                    public Bitmap transform(Bitmap bm) {
                        // Recorded before scaling; stand centres and tap fractions are relative to
                        // this size.
                        originalImageHeight = bm.getHeight();
                        originalImageWidth = bm.getWidth();

                        // Create a new bitmap the size of the max texture size
                        Bitmap largeBm = Bitmap.createBitmap(SOFTWARE_PAINTING_TEXTURE_SIZE, SOFTWARE_PAINTING_TEXTURE_SIZE,
                                Bitmap.Config.ARGB_8888);

                        Canvas canvas = new Canvas(largeBm);

                        // Scale our bitmap to the maximum texture size minus
                        // the margins
                        Matrix m = new Matrix();
                        // ScaleToFit.CENTER keeps the aspect ratio and centres the image in the
                        // inset box from 341 to 1707. One axis fills 1366 pixels and the other
                        // gets extra padding, as in the 1000x500 example where the height becomes
                        // 683.
                        m.setRectToRect(new RectF(0, 0, originalImageWidth, originalImageHeight), new RectF(INSET_SIZE, INSET_SIZE,
                                SOFTWARE_PAINTING_TEXTURE_SIZE - INSET_SIZE, SOFTWARE_PAINTING_TEXTURE_SIZE - INSET_SIZE),
                                Matrix.ScaleToFit.CENTER);

                        // Work the padding as a precentage of the total image
                        // size
                        mapRect = new RectF(0, 0, originalImageWidth, originalImageHeight);
                        // mapRect now holds where the image landed in texture pixels, which the
                        // tap and marker conversions depend on.
                        m.mapRect(mapRect);

                        Paint p = new Paint();
                        // Filtering smooths the resampled image when it is scaled up or down.
                        p.setFilterBitmap(true);

                        // Draw the original onto the new canvas
                        canvas.drawBitmap(bm, m, p);

                        // No need for the original bitmap now
                        bm.recycle();

                        // Remembered so the next loadPlan or onDestroy can recycle it.
                        recycleBm = largeBm;

                        return largeBm;
                    }
                }).into(map, new Callback() {

                    @Override
                    public void onSuccess() {
                        // update makes the attacher pick up the new drawable before setScale zooms
                        // to 1.5.
                        attacher.update();
                        attacher.setScale(1.5f);

                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                            }
                        };
                        // Called from a new plain thread; the UI-thread override of hideProgress
                        // posts the change to the main thread.
                        new Thread(r).start();

                        // If we were given an exhibitor, display the marker
                        // now
                        if (extraExhibitor != null && extraExhibitorStand != null) {
                            Point center = extraExhibitorStand.getStandCenter();
                            // Dividing the stand centre, in original-image pixels, by the original
                            // size gives the same fraction form that a tap produces.
                            float percentX = (float) center.x / getOriginalImageWidth();
                            float percentY = (float) center.y / getOriginalImageHeight();

                            displaySelectedExhibitor(extraExhibitor, percentX, percentY);

                            // Cleared so later plan changes do not mark this exhibitor again.
                            extraExhibitor = null;
                            extraExhibitorStand = null;
                        }
                    }

                    @Override
                    public void onError() {
                        // On failure only the error text shows, and the spinner is removed
                        // entirely.
                        mapError.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Does nothing when no texture is held; otherwise it swaps a 1x1 bitmap into the view so the
     * view no longer refers to the recycled one.
     */
    private void recycleBm() {
        if (recycleBm != null) {
            recycleBm.recycle();
            recycleBm = null;

            // Replace the recycled bitmap in the image view with a tiny placeholder
            map.setImageBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8));
        }
    }

    // Debug code
    public void debugDumpBitmap(final Activity activity, final Bitmap bm) {
        // Shows bm alone in a dialog on the UI thread; the OK listener is empty, so the button
        // only closes it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView iv = new ImageView(activity);
                iv.setImageBitmap(bm);
                new AlertDialog.Builder(activity).setView(iv)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });
    }

    /**
     * Marked for the UI thread because loadPlan calls it from a plain thread.
     */
    @UiThread
    protected void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Runs off the UI thread because getMapExhibitor may call ReedService. The exhibitor found, or
     * null when no stand is hit, goes to displaySelectedExhibitor, which also hides the progress
     * bar.
     */
    @Background
    protected void mapTapped(float percentX, float percentY) {

        Log.i("UI", "Map tapped at " + percentX + " " + percentY);

        Exhibitor selectedExhibitor = getMapExhibitor(percentX, percentY);

        displaySelectedExhibitor(selectedExhibitor, percentX, percentY);
    }

    @UiThread
    protected void displaySelectedExhibitor(Exhibitor selectedExhibitor, float percentX, float percentY) {

        // When isVisible() is false nothing changes, including the progress bar.
        if (isVisible()) {
            progressBar.setVisibility(View.GONE);

            // Null hides the marker and clears its state, so matrix changes stop moving it.
            if (selectedExhibitor == null) {
                placemarker.setVisibility(View.GONE);
                markerShowing = false;
                markerPosition = null;
            } else {
                markerExhibitor = selectedExhibitor;

                placemarkerName.setText(markerExhibitor.getCompanyName());
                // Only the first stand is named, even when the exhibitor has several.
                placemarkerStand.setText("Stand " + markerExhibitor.getStands()[0]);

                placemarker.setVisibility(View.VISIBLE);
                markerShowing = true;
                markerPosition = new PointF(percentX, percentY);

                // Places the marker now instead of waiting for the next matrix change.
                updatePlacemarkerPosition();
            }
        }
    }

    /**
     * Asks the current plan which stand lies at the fraction, scaled by the original image size,
     * then asks ReedService for that stand's exhibitor in the app's event edition. Returns null
     * when no stand is hit, or after showing a network error when the lookup throws.
     */
    private Exhibitor getMapExhibitor(float percentX, float percentY) {
        Exhibitor exhibitor = null;

        Stand stand = plan.getStandAt(percentX, percentY, getOriginalImageWidth(), getOriginalImageHeight());

        if (stand != null) {
            try {
                exhibitor = ReedService.getExhibitorForStand(stand.getId(), ReedService.getAppEventEditionId(this), this);
            } catch (Exception e) {
                displayNetworkError(e);
            }
        }
        return exhibitor;
    }

    @Click(R.id.map_placemarker)
    protected void markerClicked() {

        // Opens the profile of the exhibitor currently in the marker.
        startActivity(ExhibitorProfileActivity.start(this, markerExhibitor));
    }

    /**
     * Reverses the tap mapping: the image fraction becomes a texture fraction, then screen pixels
     * inside the attacher's display rectangle. For the 1000x500 example, x = 0.5 / 1.499 + 0.1665
     * ≈ 0.5, so with a display rect at left 0 and width 1080, screenX is 540 before centring.
     */
    private void updatePlacemarkerPosition() {

        if (markerShowing) {
            // Compensate for padding
            float xPadingPercent = mapRect.left / SOFTWARE_PAINTING_TEXTURE_SIZE;
            // Need to figure out how much the image is scaled from the original
            // image (taking into account if the image is bigger or smaller than
            // the texture)
            float xScaleFactor = SOFTWARE_PAINTING_TEXTURE_SIZE / mapRect.width();
            // Map back to the modified texture
            float adjustedX = markerPosition.x / xScaleFactor + xPadingPercent;

            // ... Do the same again for the y co-ordinate
            float yPadingPercent = mapRect.top / SOFTWARE_PAINTING_TEXTURE_SIZE;
            float yScaleFactor = SOFTWARE_PAINTING_TEXTURE_SIZE / mapRect.height();
            float adjustedY = markerPosition.y / yScaleFactor + yPadingPercent;

            // Now map to the current displayed image
            RectF displayRect = attacher.getDisplayRect();
            float imageOffX = displayRect.width() * adjustedX;
            float imageOffY = displayRect.height() * adjustedY;

            // And translate again for the screen
            int screenX = (int) (displayRect.left + imageOffX);
            int screenY = (int) (displayRect.top + imageOffY);

            // Adjust to center the marker on the designated point
            int placemarkerWidth = getResources().getDimensionPixelSize(R.dimen.map_placemarker_width);
            // Shifts left by half the marker's width and up by its full measured height, so the
            // marker's bottom centre sits on the point.
            screenX -= placemarkerWidth / 2;
            screenY -= placemarker.getMeasuredHeight();

            // The marker is placed by its FrameLayout margins; invalidate redraws it.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) placemarker.getLayoutParams();
            params.leftMargin = screenX;
            params.topMargin = screenY;
            placemarker.setLayoutParams(params);
            placemarker.invalidate();
        }
    }
}
