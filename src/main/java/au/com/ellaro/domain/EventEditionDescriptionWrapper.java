/*
 * Unwraps the top-level "d" object of a response into an EventEditionDescription, which stays null
 * if the key is missing.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventEditionDescriptionWrapper  implements Serializable {

    private static final long serialVersionUID = 4386610284471152493L;

    @SerializedName("d")
    private EventEditionDescription description;

    public EventEditionDescription getDescription() {
        return description;
    }
}
