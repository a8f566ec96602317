/*
 * Request body naming an event by id. deviceType starts as "android" and no code here changes it,
 * so each instance sends that value.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SentNotifications implements Serializable {

	private static final long serialVersionUID = -7513239107400763538L;

	@SerializedName("eventId")
	private int eventId;

	@SerializedName("deviceType")
	private String deviceType = "android";

	public SentNotifications(int eventId) {
		super();
		this.eventId = eventId;
	}

	public int getEventId() {
		return eventId;
	}

	public String getDeviceType() {
		return deviceType;
	}

}
