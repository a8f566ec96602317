/*
 * Wraps one integer id that Gson writes under the JSON key eventId; the constructor takes that
 * value as an edition id.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventId implements Serializable {

	// +++++ Data Members ++++++

	private static final long serialVersionUID = 7821613501465294635L;
	@SerializedName("eventId")
	private int eventId;

	public EventId(int eventEditionId) {
		super();
		this.eventId = eventEditionId;
	}
	
	public int getEventId() {
		return eventId;
	}
}
