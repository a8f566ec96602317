/*
 * Unwraps a response whose Event sits under the JSON key "d"; getEvent returns null when that key
 * is absent.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventWrapper implements Serializable {

	// +++++ Data Members ++++++

	private static final long serialVersionUID = 4386610284471152493L;
	@SerializedName("d")
	private Event event;
	
	public Event getEvent() {
		return event;
	}
}
