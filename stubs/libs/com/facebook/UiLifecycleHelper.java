/*
 * Stand-in for the Facebook SDK 3 (not served by any registry): ties a screen to the active
 * session. While live (from creation until onDestroy) its callback hears every state change of
 * the active session; it saves and restores the active session with the instance state. There
 * is no login screen, so activity results are ignored.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UiLifecycleHelper {

	private static final List<UiLifecycleHelper> LIVE = new CopyOnWriteArrayList<UiLifecycleHelper>();

	private final Activity activity;
	private final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		this.callback = callback;
		LIVE.add(this);
	}

	public void onCreate(Bundle savedInstanceState) {
		if (Session.getActiveSession() == null) {
			Session restored = Session.restoreSession(activity, null, null, savedInstanceState);
			if (restored != null) {
				Session.setActiveSession(restored);
			}
		}
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onSaveInstanceState(Bundle outState) {
		Session session = Session.getActiveSession();
		if (session != null && outState != null) {
			session.saveTo(outState);
		}
	}

	public void onDestroy() {
		LIVE.remove(this);
	}

	/** The callbacks of the helpers that are live now. */
	static List<Session.StatusCallback> liveCallbacks() {
		List<Session.StatusCallback> callbacks = new ArrayList<Session.StatusCallback>();
		for (UiLifecycleHelper helper : LIVE) {
			if (helper.callback != null && !callbacks.contains(helper.callback)) {
				callbacks.add(helper.callback);
			}
		}
		return callbacks;
	}
}
