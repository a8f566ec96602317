/*
 * Maps one event as read from JSON: its content and version ids, numeric id, name, host URL,
 * Google tracking ids for two platforms and the list of its editions. It only stores and returns
 * these values. Edition-specific data such as dates and floor plans lives in each EventEdition.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Represents a single event
 */
public class Event implements Serializable {

    private static final long serialVersionUID = -7048985605426030584L;

    @SerializedName("ContentId")
    private String contentId;

    @SerializedName("VersionId")
    private String versionId;

    @SerializedName("Id")
    private int id;

    @SerializedName("Name")
    private String name;

    /**
     * Null when the JSON omits EventEditions; the getter returns the list held by this object.
     */
    @SerializedName("EventEditions")
    private List<EventEdition> eventEditions;

    @SerializedName("HostUrl")
    private String hostUrl;

    @SerializedName("GoogleTrackingIdApple")
    private String googleTrackingIdApple;

    @SerializedName("GoogleTrackingIdAndroid")
    private String googleTrackingIdAndroid;


    public String getContentId() {
        return contentId;
    }

    public String getVersionId() {
        return versionId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<EventEdition> getEventEditions() {
        return eventEditions;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public String getGoogleTrackingIdApple() {
        return googleTrackingIdApple;
    }

    public String getGoogleTrackingIdAndroid() {
        return googleTrackingIdAndroid;
    }
}
