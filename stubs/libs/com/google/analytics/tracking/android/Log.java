/*
 * Stand-in for the Google Analytics v3 logger: writes to the Android log under "GAV3".
 */
package com.google.analytics.tracking.android;

public class Log {

	public static void i(String message) {
		android.util.Log.i("GAV3", message);
	}
}
