/*
 * Stand-in for the Facebook SDK 3 (not served by any registry): requests answered locally with no
 * network. A "me" request gives a fixed user made from the app id; a status update or photo post
 * is kept in memory and logged when the session is open with "publish_stream", and fails
 * otherwise. Callbacks are called on the main thread.
 */
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Request {

	private static final String TAG = "Facebook";
	private static final String PUBLISH_PERMISSION = "publish_stream";

	/** The posts made so far, each a copy of its parameters (with "picture" when a photo was sent). */
	static final List<Bundle> POSTS = Collections.synchronizedList(new ArrayList<Bundle>());

	private enum Kind { ME, STATUS_UPDATE, UPLOAD_PHOTO }

	private final Session session;
	private final Kind kind;
	private final Bitmap photo;
	private final Callback callback;
	private final GraphUserCallback graphUserCallback;
	private final Bundle parameters = new Bundle();

	private Request(Session session, Kind kind, Bitmap photo, Callback callback, GraphUserCallback graphUserCallback) {
		this.session = session;
		this.kind = kind;
		this.photo = photo;
		this.callback = callback;
		this.graphUserCallback = graphUserCallback;
	}

	public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
		return new Request(session, Kind.UPLOAD_PHOTO, image, callback, null);
	}

	public static Request newStatusUpdateRequest(Session session, String message, Callback callback) {
		Request request = new Request(session, Kind.STATUS_UPDATE, null, callback, null);
		request.parameters.putString("message", message);
		return request;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, Kind.ME, null, null, callback);
	}

	/** Runs the requests at once (nothing to wait for) and calls their callbacks on the main thread. */
	public static void executeBatchAsync(Request... requests) {
		if (requests == null) {
			return;
		}
		for (Request request : requests) {
			if (request != null) {
				request.executeAndWait();
			}
		}
	}

	public final Bundle getParameters() {
		return parameters;
	}

	public final Response executeAndWait() {
		if (kind == Kind.ME) {
			final GraphUser user;
			final Response response;
			if (session != null && session.isOpened()) {
				user = userOf(session);
				response = new Response(null);
			} else {
				user = null;
				response = new Response(new FacebookRequestError("no open session for the me request"));
			}
			if (graphUserCallback != null) {
				Session.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						graphUserCallback.onCompleted(user, response);
					}
				});
			}
			return response;
		}

		final Response response;
		String message = parameters.getString("message");
		String photoText = photo == null ? "no" : "yes (" + photo.getWidth() + "x" + photo.getHeight() + ")";
		if (session != null && session.isOpened() && session.getPermissions().contains(PUBLISH_PERMISSION)) {
			Bundle post = new Bundle(parameters);
			if (photo != null) {
				post.putParcelable("picture", photo);
			}
			POSTS.add(post);
			Log.i(TAG, "Posted " + (kind == Kind.UPLOAD_PHOTO ? "photo" : "status update")
					+ ": message=\"" + message + "\", photo attached: " + photoText);
			response = new Response(null);
		} else {
			response = new Response(new FacebookRequestError("no open session with " + PUBLISH_PERMISSION + " permission"));
			Log.w(TAG, "Post refused (" + response.getError() + "): message=\"" + message + "\", photo attached: " + photoText);
		}
		if (callback != null) {
			Session.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					callback.onCompleted(response);
				}
			});
		}
		return response;
	}

	@Override
	public String toString() {
		return "Request{" + kind + ", parameters=" + parameters + "}";
	}

	private static GraphUser userOf(Session session) {
		String applicationId = session.getApplicationId();
		final String id = "1000" + (applicationId == null ? "0" : Integer.toString(applicationId.hashCode() & 0x7fffffff));
		final String name = "Test User " + id;
		return new GraphUser() {
			@Override
			public String getId() {
				return id;
			}

			@Override
			public String getName() {
				return name;
			}

			@Override
			public String toString() {
				return "GraphUser{id=" + id + ", name=" + name + "}";
			}
		};
	}

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}
}
