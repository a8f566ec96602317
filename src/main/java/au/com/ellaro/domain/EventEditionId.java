/*
 * Holds one event edition id, fixed at construction, so Gson writes it as an object with the
 * single key "eventEditionId".
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Wraps an event edition id for gson serialisation.
 */
public class EventEditionId implements Serializable {
    private static final long serialVersionUID = -4129155634609817944L;

    @SerializedName("eventEditionId")
    private int eventEditionId;

    public EventEditionId(int eventEditionId) {
        this.eventEditionId = eventEditionId;
    }

    public int getEventEditionId() {
        return eventEditionId;
    }
}
