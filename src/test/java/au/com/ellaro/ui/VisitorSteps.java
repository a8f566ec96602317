package au.com.ellaro.ui;

import android.app.Activity;
import android.app.Dialog;

import au.com.ellaro.AppHarness;

import java.util.List;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** A visitor who has chosen Sydney: taps texts and action bar items, leaves screens and comes back. */
abstract class VisitorSteps extends AppHarness {

	/** Takes the Sydney edition the way SelectLocationActivity does. */
	@Before
	public void chooseSydney() throws Exception {
		chooseEdition(0);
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
}
