/*
 * Maps a category with an integer id and a localised name list, and exposes only the English text.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Represents a category
 */
public class Category implements Serializable {

    private static final long serialVersionUID = -7421848868963935931L;

    @SerializedName("Id")
    private int id;

    @SerializedName("Name")
    private LangKeyValueList name;

    public int getId() {
        return id;
    }

    public String getName() {
        // Returns an empty string when the JSON had no Name.
        return name != null ? name.getEnValue() : "";
    }
}
