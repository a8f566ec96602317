/*
 * Carries a page number and an event edition id, set once in the constructor, for the JSON keys
 * "pageNumber" and "eventEditionId". The constructor argument eventEditionId is stored in the
 * field named eventEdition.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Represents a single page of activity
 */
public class ActivityPage implements Serializable {

    private static final long serialVersionUID = -1009905752063461723L;

    @SerializedName("pageNumber")
    private int pageNumber;

    @SerializedName("eventEditionId")
    private int eventEdition;


    public ActivityPage(int pageNumber, int eventEditionId) {
        this.pageNumber = pageNumber;
        this.eventEdition = eventEditionId;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getEventEdition() {
        return eventEdition;
    }
}
