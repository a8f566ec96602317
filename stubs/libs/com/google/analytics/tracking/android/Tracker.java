/*
 * Stand-in for the Google Analytics v3 Tracker: keeps the values set on it and logs each hit with
 * them; nothing leaves the device.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

	private final Map<String, String> values = new HashMap<String, String>();

	Tracker(String trackingId) {
		values.put("&tid", trackingId);
	}

	public synchronized void set(String key, String value) {
		values.put(key, value);
	}

	public synchronized void send(Map<String, String> hit) {
		Map<String, String> all = new HashMap<String, String>(values);
		all.putAll(hit);
		Log.i("Hit " + all);
	}
}
