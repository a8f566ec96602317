/*
 * Holds a comment's author, target exhibitor or session, event edition and message, mapped to JSON
 * through Gson names. Setters let a comment also be filled in code. getAtPartOfMessage picks a
 * location suffix, and the Facebook and Twitter builders join the message, that suffix and an
 * edition-specific tail into share text.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Represents a Comment within the system, this might be connected to an exhibitor or a
 * session
 */
public class Comment implements Serializable {

    private static final long serialVersionUID = -2354448536650211623L;

    /**
     * Strings start empty and the exhibitor and session ids start at -1. eventEditionId has no
     * initializer and starts at 0.
     */
    @SerializedName("VersionId")
    private String versionID = "";

    @SerializedName("AppUserId")
    private String appUserId = "";

    @SerializedName("ContentId")
    private String contentId = "";

    @SerializedName("FirstName")
    private String firstName = "";

    @SerializedName("LastName")
    private String lastName = "";

    @SerializedName("ProfileImageUrl")
    private String profileImageUrl = "";

    @SerializedName("ExhibitorId")
    private int exhibitorId = -1;

    /**
     * The JSON key is ExhibitorStand, but the value is stored and exposed as exhibitorName and
     * used as the exhibitor location in getAtPartOfMessage.
     */
    @SerializedName("ExhibitorStand")
    private String exhibitorName = "";

    @SerializedName("SessionId")
    private int sessionId = -1;

    @SerializedName("SessionName")
    private String sessionName = "";

    @SerializedName("MessageImageUrl")
    private String messageImageUrl = "";

    @SerializedName("EventEditionId")
    private int eventEditionId;

    @SerializedName("Message")
    private String message = "";

    public String getVersionID() {
        return versionID;
    }

    public void setVersionID(String versionID) {
        this.versionID = versionID;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public int getExhibitorId() {
        return exhibitorId;
    }

    public void setExhibitorId(int exhibitorId) {
        this.exhibitorId = exhibitorId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getAppUserId() {
        return appUserId;
    }

    public void setAppUserId(String appUserId) {
        this.appUserId = appUserId;
    }

    public int getEventEditionId() {
        return eventEditionId;
    }

    public void setEventEditionId(int eventEditionId) {
        this.eventEditionId = eventEditionId;
    }

    public String getExhibitorName() {
        return exhibitorName;
    }

    public void setExhibitorName(String exhibitorName) {
        this.exhibitorName = exhibitorName;
    }

    public String getMessageImageUrl() {
        return messageImageUrl;
    }

    public void setMessageImageUrl(String messageImageUrl) {
        this.messageImageUrl = messageImageUrl;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Session name wins over exhibitor name. With session "Keynote" and exhibitor "B12" the result
     * is " - at Keynote"; with only "B12" it is " - at B12"; with both empty it is "". Both fields
     * must be non-null, since isEmpty is called on them.
     */
    public String getAtPartOfMessage() {
        if( !sessionName.isEmpty() ) {
            return " - at " + sessionName;
        }
        else if( !exhibitorName.isEmpty() ) {
            return " - at " + exhibitorName;
        }
        else {
            return "";
        }
    }

    /**
     * Joins the message, the location suffix, a space and the edition's social title. For example,
     * "Great talk" with session "Keynote" and title "Expo" gives "Great talk - at Keynote Expo".
     * The edition must be non-null.
     */
    public String getFacebookMessage(final EventEdition edition) {
        String fbMessage = message;
        fbMessage += getAtPartOfMessage();
        fbMessage += " " + edition.getSocialTitle();
        return fbMessage;
    }

    /**
     * Same shape as getFacebookMessage, but ends with the edition's Twitter hashtag instead of its
     * social title.
     */
    public String getTwitterMessage(final EventEdition edition) {
        String twitterMessage = message;
        twitterMessage += getAtPartOfMessage();
        twitterMessage += " " + edition.getTwitterHashTag();
        return twitterMessage;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
