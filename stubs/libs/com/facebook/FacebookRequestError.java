/*
 * Stand-in for the Facebook SDK 3 (not served by any registry): the error of a failed request,
 * carrying only a message.
 */
package com.facebook;

public final class FacebookRequestError {

	private final String message;

	FacebookRequestError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return "FacebookRequestError: " + message;
	}
}
