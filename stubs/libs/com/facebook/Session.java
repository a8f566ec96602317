/*
 * Stand-in for the Facebook SDK 3 (not served by any registry): a sign-in session that opens at
 * once with the permissions asked for (no login screen, no network). State changes are reported
 * on the main thread to the session's own callbacks and, for the active session, to every live
 * UiLifecycleHelper.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds one static active session and, per session, its state, permissions and status callbacks.
 * open and requestNewPublishPermissions change these under the session's lock and then report the
 * new state through reportState. saveTo and restoreSession carry the application id, state and
 * permissions through a Bundle.
 */
public class Session {

	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 0xFB00;

	private static final String SAVED_SESSION_KEY = "com.facebook.Session.saved";
	private static final String SAVED_APPLICATION_ID = "applicationId";
	private static final String SAVED_STATE = "state";
	private static final String SAVED_PERMISSIONS = "permissions";

	private static volatile Session activeSession;
	private static Handler mainHandler;

	private final String applicationId;
	private final List<StatusCallback> callbacks = new CopyOnWriteArrayList<StatusCallback>();
	private volatile SessionState state = SessionState.CREATED;
	private volatile List<String> permissions = Collections.emptyList();

	/**
	 * The context and token caching strategy are ignored, so no token is ever cached, unlike the
	 * SDK, which keeps the session's token in a cache.
	 */
	public Session(Context context, String applicationId, TokenCachingStrategy tokenCachingStrategy) {
		this.applicationId = applicationId;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	/** Gives back the session saved by UiLifecycleHelper.onSaveInstanceState, or null if none. */
	public static Session restoreSession(Context context, TokenCachingStrategy tokenCachingStrategy,
			StatusCallback callback, Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		Bundle saved = bundle.getBundle(SAVED_SESSION_KEY);
		if (saved == null) {
			return null;
		}
		Session session = new Session(context, saved.getString(SAVED_APPLICATION_ID), tokenCachingStrategy);
		SessionState savedState = null;
		try {
			savedState = SessionState.valueOf(saved.getString(SAVED_STATE));
		} catch (RuntimeException e) {
			// unknown or missing state: the session stays new
		}
		if (savedState != null && savedState.isOpened()) {
			ArrayList<String> savedPermissions = saved.getStringArrayList(SAVED_PERMISSIONS);
			if (savedPermissions != null) {
				session.permissions = Collections.unmodifiableList(new ArrayList<String>(savedPermissions));
			}
			session.state = SessionState.OPENED;
		}
		if (callback != null) {
			session.callbacks.add(callback);
		}
		return session;
	}

	public final boolean isOpened() {
		return state.isOpened();
	}

	public final SessionState getState() {
		return state;
	}

	public final List<String> getPermissions() {
		return permissions;
	}

	public final void openForRead(OpenRequest openRequest) {
		open(openRequest);
	}

	/**
	 * Same as openForRead: there is no check that the permissions suit publishing, unlike the SDK,
	 * which rejects read permissions in a publish request.
	 */
	public final void openForPublish(OpenRequest openRequest) {
		open(openRequest);
	}

	/**
	 * The permissions are granted at once with no dialog, unlike the SDK, which asks the user
	 * through a login activity.
	 */
	public final void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
		synchronized (this) {
			if (!state.isOpened()) {
				throw new UnsupportedOperationException("Session: new permissions can only be asked for on an open session (state " + state + ")");
			}
			permissions = union(permissions, newPermissionsRequest == null ? null : newPermissionsRequest.permissions);
			state = SessionState.OPENED_TOKEN_UPDATED;
		}
		reportState(SessionState.OPENED_TOKEN_UPDATED);
	}

	@Override
	public String toString() {
		return "Session{applicationId=" + applicationId + ", state=" + state + ", permissions=" + permissions + "}";
	}

	private void open(OpenRequest openRequest) {
		synchronized (this) {
			if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED) {
				throw new UnsupportedOperationException("Session: only a new session can be opened (state " + state + ")");
			}
			permissions = union(Collections.<String>emptyList(), openRequest == null ? null : openRequest.permissions);
			state = SessionState.OPENED;
		}
		reportState(SessionState.OPENED);
	}

	/** The permissions held together with those asked for, each once. */
	private static List<String> union(List<String> held, List<String> asked) {
		List<String> granted = new ArrayList<String>(held);
		if (asked != null) {
			for (String permission : asked) {
				if (!granted.contains(permission)) {
					granted.add(permission);
				}
			}
		}
		return Collections.unmodifiableList(granted);
	}

	/**
	 * Reports a state change on the main thread: to this session's own callbacks, and if it is the
	 * active session now, to the callbacks of the helpers still live when the report is delivered.
	 */
	private void reportState(final SessionState newState) {
		final List<StatusCallback> own = new ArrayList<StatusCallback>(callbacks);
		final boolean active = this == activeSession;
		runOnMainThread(new Runnable() {
			@Override
			public void run() {
				List<StatusCallback> targets = new ArrayList<StatusCallback>(own);
				if (active) {
					for (StatusCallback callback : UiLifecycleHelper.liveCallbacks()) {
						if (!targets.contains(callback)) {
							targets.add(callback);
						}
					}
				}
				for (StatusCallback callback : targets) {
					// The exception is always null, because nothing here can fail.
					callback.call(Session.this, newState, null);
				}
			}
		});
	}

	String getApplicationId() {
		return applicationId;
	}

	void saveTo(Bundle bundle) {
		Bundle saved = new Bundle();
		saved.putString(SAVED_APPLICATION_ID, applicationId);
		saved.putString(SAVED_STATE, state.name());
		saved.putStringArrayList(SAVED_PERMISSIONS, new ArrayList<String>(permissions));
		bundle.putBundle(SAVED_SESSION_KEY, saved);
	}

	/** Posts the work to the main thread's Looper. */
	static void runOnMainThread(Runnable work) {
		Handler handler;
		synchronized (Session.class) {
			if (mainHandler == null) {
				mainHandler = new Handler(Looper.getMainLooper());
			}
			handler = mainHandler;
		}
		handler.post(work);
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static final class Builder {

		private final Context context;
		private String applicationId;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setApplicationId(String applicationId) {
			this.applicationId = applicationId;
			return this;
		}

		public Session build() {
			return new Session(context, applicationId, null);
		}
	}

	public static final class OpenRequest {

		private final Fragment fragment;
		private List<String> permissions;
		/**
		 * The login behavior and request code are stored but never read, since no login activity
		 * is started.
		 */
		private SessionLoginBehavior loginBehavior = SessionLoginBehavior.SSO_WITH_FALLBACK;
		private int requestCode = DEFAULT_AUTHORIZE_ACTIVITY_CODE;

		public OpenRequest(Fragment fragment) {
			this.fragment = fragment;
		}

		public final OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions == null ? null : new ArrayList<String>(permissions);
			return this;
		}

		public final OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
			this.loginBehavior = loginBehavior;
			return this;
		}

		public final OpenRequest setRequestCode(int requestCode) {
			this.requestCode = requestCode;
			return this;
		}
	}

	public static final class NewPermissionsRequest {

		private final Activity activity;
		private final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.activity = activity;
			// The activity is kept but never used, since no permission dialog is shown.
			this.permissions = permissions == null ? null : new ArrayList<String>(permissions);
		}
	}
}
