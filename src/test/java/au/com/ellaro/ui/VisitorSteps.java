package au.com.ellaro.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import au.com.ellaro.AppHarness;
import au.com.ellaro.domain.Event;
import au.com.ellaro.services.ReedService;

import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** What a visitor does on the screens of the jobs-b tests: pick Sydney, tap, leave and come back. */
final class VisitorSteps {

	private VisitorSteps() {
	}

	/** Takes the Sydney edition the way SelectLocationActivity does. */
	static void chooseSydney(Context app) throws Exception {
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
		AppHarness.settle();
	}

	/** Taps an action bar item. */
	static void menu(Activity activity, int id) {
		activity.getWindow().getDecorView().findViewById(id).performClick();
		AppHarness.settle();
	}

	static void leave(Activity activity) {
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
	}

	static void comeBack(Activity activity) {
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
		AppHarness.settle();
	}

	static List<String> dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return AppHarness.texts(dialog.getWindow().getDecorView());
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
