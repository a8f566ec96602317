package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Entry point into our GSON of the information that we want within our model
 */
public class ActivityListWrapper implements Serializable {

    private static final long serialVersionUID = -3808720222455418251L;

    /**
     * The server nests the payload under a single "d" key, and this wrapper is what Gson parses
     * first.
     */
    @SerializedName("d")
    private ActivityList list;

    public ActivityList getList() {
        return list;
    }

}
