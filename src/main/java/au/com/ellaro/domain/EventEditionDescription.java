/*
 * Maps an edition's localised name and description and returns their English values. Both keys
 * must be present in the JSON, since the getters call getEnValue on them directly.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EventEditionDescription implements Serializable {

    private static final long serialVersionUID = -3384591799022593176L;

    @SerializedName("Name")
    private LangKeyValueList name;

    @SerializedName("Description")
    private LangKeyValueList description;

    public String getName() {
        return name.getEnValue();
    }

    public String getDescription() {
        return description.getEnValue();
    }
}
