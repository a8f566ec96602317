/*
 * Maps one page of activity results from JSON. It holds the items under "Data" plus paging fields
 * that tell the caller whether another page exists and which index to request next.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Represents a list of Activities
 */
public class ActivityList implements Serializable {

    private static final long serialVersionUID = -2193055784867127055L;

    @SerializedName("CurrentPageIndex")
    private int currentPageIndex;

    @SerializedName("NextPageIndex")
    private int nextPageIndex;

    @SerializedName("HasMorePages")
    private boolean morePages;

    /**
     * Left null when the response has no "Data" key.
     */
    @SerializedName("Data")
    private List<ActivityItem> list;

    public List<ActivityItem> getList() {
        return list;
    }

    public boolean hasMorePages() {
        return morePages;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public int getNextPageIndex() {
        return nextPageIndex;
    }
}
