/*
 * Stand-in for the Facebook SDK 3 (not served by any registry): the outcome of a request, which
 * is either a success (no error) or an error.
 */
package com.facebook;

public class Response {

	private final FacebookRequestError error;

	Response(FacebookRequestError error) {
		this.error = error;
	}

	public final FacebookRequestError getError() {
		return error;
	}

	@Override
	public String toString() {
		return "Response{error=" + error + "}";
	}
}
