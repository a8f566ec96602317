/*
 * Holds one activity entry read from JSON through Gson field names. It covers who posted the
 * entry, the message and its optional image, and the exhibitor, session and event edition the
 * entry refers to. Most members are plain getters. The one derived value is the display date:
 * getFormatedDate parses the DateCreated text with parseWSDate and passes the millisecond time to
 * the Android relative-time formatter.
 */
package au.com.ellaro.domain;

import android.content.Context;
import android.text.format.DateUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Represents a single activity item
 */
public class ActivityItem implements Serializable {

    private static final long serialVersionUID = 6736291806102666251L;

    @SerializedName("ContentId")
    private String contentId;

    @SerializedName("VersionId")
    private String versionId;

    @SerializedName("Id")
    private int id;

    @SerializedName("Name")
    private String name;

    @SerializedName("FirstName")
    private String firstName;

    @SerializedName("LastName")
    private String lastName;

    @SerializedName("ProfileImageUrl")
    private String profileImageUrl;

    @SerializedName("ProfileVisible")
    private boolean profileVisibile;

    @SerializedName("AppUserId")
    private String appUserId;

    @SerializedName("DateCreated")
    private String dateCreated;

    @SerializedName("TimeStamp")
    private String timeStamp;

    @SerializedName("Message")
    private String message;

    @SerializedName("MessageImageUrl")
    private String messageImageUrl;

    @SerializedName("ExhibitorId")
    private int exhibitorId;

    @SerializedName("EventEditionId")
    private int eventEditionId;

    @SerializedName("SessionId")
    private int sessionId;

    @SerializedName("ExhibitorStand")
    private String exhibitorStand;

    @SerializedName("SessionName")
    private String sessionName;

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

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public boolean isProfileVisibile() {
        return profileVisibile;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageImageUrl() {
        return messageImageUrl;
    }

    public int getExhibitorId() {
        return exhibitorId;
    }

    public int getEventEditionId() {
        return eventEditionId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public String getExhibitorStand() {
        return exhibitorStand;
    }

    public String getSessionName() {
        return sessionName;
    }

    /**
     * Reads the digits between the first '(' and the first ')' as epoch milliseconds. For example,
     * "x(1000)y" gives "1000" and a Date one second after the epoch. If either bracket is missing,
     * substring throws, and non-numeric text makes Long.parseLong throw NumberFormatException, so
     * the input must have the bracketed form.
     */
    private Date parseWSDate(String dateString) {
        final String longString = dateString.substring(dateString.indexOf('(') + 1,
                dateString.indexOf(')'));

        final long time = Long.parseLong(longString);
        return new Date(time);
    }

    /**
     * Items older than a day get a date-style span from the platform. Newer items
     * are shown relative to now, with a one-second minimum resolution, such as "5 minutes ago".
     */
    public String getFormatedDate(final Context context) {

        // DateCreated, not TimeStamp, is the source, so it must be non-null and in the bracketed
        // form.
        Date date = parseWSDate(getDateCreated());

        final long nowTime = System.currentTimeMillis();

        // The test is strictly greater than one day. An item exactly 86,400,000 ms old, or one
        // dated in the future (negative difference), takes the relative branch, as does one 90
        // minutes old (5,400,000 ms).
        if( nowTime - date.getTime() > DateUtils.DAY_IN_MILLIS) {
            // The false argument asks for the span without a preposition.
            return DateUtils.getRelativeTimeSpanString(context, date.getTime(), false).toString();
        }
        else {
            return DateUtils.getRelativeTimeSpanString(date.getTime(), nowTime, DateUtils.SECOND_IN_MILLIS).toString();
        }
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getDateCreated() {
        return dateCreated;
    }
}
