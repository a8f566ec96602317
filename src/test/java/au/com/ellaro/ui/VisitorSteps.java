package au.com.ellaro.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import au.com.ellaro.AppHarness;
import au.com.ellaro.domain.Event;
import au.com.ellaro.services.ReedService;

import java.util.List;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** A visitor who has chosen Sydney: taps texts and action bar items, leaves screens and comes back. */
abstract class VisitorSteps extends AppHarness {

	/** Takes the Sydney edition the way SelectLocationActivity does. */
	@Before
	public void chooseSydney() throws Exception {
		Event event = ReedService.getEventEditionsForEventId(ReedService.getAppEventId(app), app);
		ReedService.setGaUa(event.getGoogleTrackingIdAndroid(), app);
		ReedService.setAppEventEdition(event.getEventEditions().get(0), app);
	}

	/** Taps the text shown on the screen (or the row holding it), outside lists. */
	static void tap(Activity activity, String text) {
		tap(activity.getWindow().getDecorView(), text);
	}

	static void tap(View root, String text) {
		View view = find(root, text);
		while (!view.isClickable()) {
			view = (View) view.getParent();
		}
		view.performClick();
		settle();
	}

	/** Taps an action bar item. */
	static void menu(Activity activity, int id) {
		activity.getWindow().getDecorView().findViewById(id).performClick();
		settle();
	}

	static void leave(Activity activity) {
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
	}

	static void comeBack(Activity activity) {
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
		settle();
	}

	static List<String> dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return texts(dialog.getWindow().getDecorView());
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
