package au.com.ellaro;

import android.app.Activity;

import backend.Backend;

import org.junit.Test;

/**
 * The example the README starts (not one of the tests): runs the backend stand-in, launches the
 * manifest's launcher under Robolectric, follows the screens it opens, and prints what the last
 * one shows.
 */
public class StartApp extends AppHarness {

	@Test
	public void run() throws Exception {
		System.out.println("Backend stand-in at " + Backend.start().getBase());
		Activity screen = start(launcherIntent());
		while (screen.isFinishing() && org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null) {
			screen = startNext(screen);
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		for (String text : texts(screen)) {
			System.out.println("  " + text);
		}
	}
}
