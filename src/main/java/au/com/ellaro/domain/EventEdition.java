/*
 * Maps one edition of an event from JSON. It holds branding images, social and information links,
 * session id settings, third-party keys, floor plans, and start and end dates as day/month/year
 * strings. Dates are parsed lazily from StartDateString and EndDateString with a shared dd/MM/yyyy
 * formatter and cached in transient fields. getDates walks from the start date to the end date one
 * day at a time. getExhibitorFloorPlanAndStand searches the floor plans for an exhibitor's first
 * stand and returns the plan and stand together in the inner FloorPlanAndStand holder.
 */
package au.com.ellaro.domain;

import android.util.Log;

import au.com.ellaro.LogTags;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * An EventEdition represents a particular version of a given event. Each occurrence of an
 * exhibition is represented by a different EventEdition.
 */
public class EventEdition implements Serializable {

    /**
     * Static, so every EventEdition shares this one formatter. It parses in the default time zone,
     * giving local midnight of the named day.
     */
    private static SimpleDateFormat WS_DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy");

    private static final long serialVersionUID = -1746370471903326184L;

    @SerializedName("Id")
    private int id;

    @SerializedName("Name")
    private String name;

    @SerializedName("LogoUrl")
    private String logoUrl;

    @SerializedName("LogoUrlAndroid")
    private String logoUrlAndroid;

    @SerializedName("SponsorHighResImageUrl")
    private String sponsorHighResImageUrl;

    @SerializedName("SponsorLowResImageUrl")
    private String sponsorLowResImageUrl;

    @SerializedName("SponsorLink")
    private String sponsorLink;

    @SerializedName("SessionTypeId")
    private int sessionTypeId;

    @SerializedName("SessionTopicId")
    private int sessionTopicId;

    @SerializedName("SessionCategoryId")
    private int sessionCategoryId;

    @SerializedName("SessionSponsorLinkIds")
    private int[] sessionSponsorLinkIds;

    @SerializedName("SessionSponsorLabelIds")
    private int[] sessionSponsorLabelIds;

    @SerializedName("SessionPresenterLinkIds")
    private int[] sessionPresenterLinkIds;

    @SerializedName("SessionPresenterLabelIds")
    private int[] sessionPresenterLabelIds;

    /**
     * StartDate and EndDate are kept as raw strings; getStartDate and getEndDate parse
     * StartDateString and EndDateString instead.
     */
    @SerializedName("StartDate")
    private String startDate;

    @SerializedName("EndDate")
    private String endDate;

    @SerializedName("Active")
    private boolean active;

    @SerializedName("FacebookLink")
    private String facebookLink;

    @SerializedName("TwitterLink")
    private String twitterLink;

    @SerializedName("LinkedInLink")
    private String linkedInLink;

    @SerializedName("PinterestLink")
    private String pinterestLink;

    @SerializedName("YouTubeLink")
    private String youTubeLink;

    @SerializedName("GooglePlusLink")
    private String googlePlusLink;

    @SerializedName("InstagramLink")
    private String instagramLink;

    @SerializedName("AboutTextLink")
    private String aboutTextLink;

    @SerializedName("AboutContentTermsLink")
    private String aboutContentTermsLink;

    @SerializedName("Description")
    private String description;

    @SerializedName("AccommodationTextLink")
    private String accommodationTextLink;

    @SerializedName("RegisterTextLink")
    private String registerTextLink;

    @SerializedName("GettingThereTextLink")
    private String gettingThereTextLink;

    @SerializedName("HighlightsTextLink")
    private String highlightsTextLink;

    @SerializedName("TransportAndParkingTextLink")
    private String transportAndParkingTextLink;

    @SerializedName("FlurryAppId")
    private String flurryAppId;

    @SerializedName("StartDateString")
    private String startDateString;

    @SerializedName("EndDateString")
    private String endDateString;

    @SerializedName("SocialTitle")
    private String socialTitle;

    @SerializedName("TwitterKey")
    private String twitterKey;

    @SerializedName("TwitterSecret")
    private String twitterSecret;

    @SerializedName("TwitterHashTag")
    private String twitterHashTag;

    @SerializedName("FacebookAppId")
    private String facebookAppId;

    @SerializedName("FloorPlans")
    private List<FloorPlan> floorPlans;

    // We store a parsed local version of the above strings. Using transient here to exclude them
    // from the GSON parser
    private transient Date parsedStartDate;
    /**
     * Because they are transient, these fields are also null after Java deserialisation, so the
     * getters parse the strings again.
     */
    private transient Date parsedEndDate;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getLogoUrlAndroid() {
        return logoUrlAndroid;
    }

    public boolean isActive() {
        return active;
    }

    public String getSponsorHighResImageUrl() {
        return sponsorHighResImageUrl;
    }

    public String getSponsorLowResImageUrl() {
        return sponsorLowResImageUrl;
    }

    public String getSponsorLink() {
        return sponsorLink;
    }

    public int getSessionTypeId() {
        return sessionTypeId;
    }

    public int getSessionTopicId() {
        return sessionTopicId;
    }

    public int getSessionCategoryId() {
        return sessionCategoryId;
    }

    public int[] getSessionSponsorLinkIds() {
        return sessionSponsorLinkIds;
    }

    public int[] getSessionSponsorLabelIds() {
        return sessionSponsorLabelIds;
    }

    public int[] getSessionPresenterLinkIds() {
        return sessionPresenterLinkIds;
    }

    public int[] getSessionPresenterLabelIds() {
        return sessionPresenterLabelIds;
    }

    public String getTwitterLink() {
        return twitterLink;
    }

    public String getFacebookLink() {
        return facebookLink;
    }

    public String getLinkedInLink() {
        return linkedInLink;
    }

    public String getPinterestLink() {
        return pinterestLink;
    }

    public String getAboutContentTermsLink() {
        return aboutContentTermsLink;
    }

    public String getFacebookAppId() {
        return facebookAppId;
    }

    public String getTwitterKey() {
        return twitterKey;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    public String getFlurryAppId() {
        return flurryAppId;
    }

    public String getTwitterHashTag() {
        return twitterHashTag;
    }

    public String getYouTubeLink() {
        return youTubeLink;
    }

    public String getSocialTitle() {
        return socialTitle;
    }

    public String getGooglePlusLink() {
        return googlePlusLink;
    }

    public String getAboutTextLink() {
        return aboutTextLink;
    }

    public String getAccommodationTextLink() {
        return accommodationTextLink;
    }

    public String getRegisterTextLink() {
        return registerTextLink;
    }

    public String getGettingThereTextLink() {
        return gettingThereTextLink;
    }

    public String getHighlightsTextLink() {
        return highlightsTextLink;
    }

    public String getTransportAndParkingTextLink() {
        return transportAndParkingTextLink;
    }

    public String getInstagramLink() {
        return instagramLink;
    }

    public List<FloorPlan> getFloorPlans() {
        return floorPlans;
    }

    /**
     * Compares each stand of each floor plan, in list order, against the exhibitor's first stand
     * entry using equals. It returns the first match paired with its plan, or null if nothing
     * matches. The edition must have floor plans and the exhibitor at least one stand; otherwise
     * the loop or the array index throws.
     */
    public FloorPlanAndStand getExhibitorFloorPlanAndStand(final Exhibitor exhibitor) {
        for(FloorPlan currentPlan : getFloorPlans()) {
            for(Stand currentStand : currentPlan.getStands()) {
                if(currentStand.getId().equals(exhibitor.getStands()[0])) {
                    return new FloorPlanAndStand(currentPlan, currentStand);
                }
            }
        }
        return null;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Parses StartDateString on the first call and caches the result. A string not in dd/MM/yyyy
     * form makes parseWSDate throw IllegalArgumentException; nothing is cached in that case, so
     * the next call tries again.
     */
    public Date getStartDate() {
        if( parsedStartDate != null ) {
            return parsedStartDate;
        }
        else {
            parsedStartDate = parseWSDate(startDateString);
            return parsedStartDate;
        }
    }

    /**
     * Same lazy parse-and-cache as getStartDate, applied to EndDateString.
     */
    public Date getEndDate() {
        if( parsedEndDate != null ) {
            return parsedEndDate;
        }
        else {
            parsedEndDate = parseWSDate(endDateString);
            return parsedEndDate;
        }
    }

    /**
     * Returns one Date per calendar day from the start date through the end date inclusive. For
     * example, a start on day 5 and an end on day 7 of a month yields days 5, 6 and 7 at local
     * midnight. If the end is before the start, the list is empty.
     */
    public List<Date> getDates() {
        List<Date> dates = new ArrayList<Date>();

        Calendar currentDate = Calendar.getInstance();
        currentDate.setTime(getStartDate());

        // Clearing hour, minute and millisecond moves the start to midnight, so each step lands on
        // midnight and compares cleanly with the end date, which is also midnight. HOUR is the
        // 12-hour field, so AM_PM must also be set to AM to reach 00:00.
        currentDate.set(Calendar.MILLISECOND, 0);
        currentDate.set(Calendar.MINUTE, 0);
        currentDate.set(Calendar.HOUR, 0);
        currentDate.set(Calendar.AM_PM, Calendar.AM);

        // after is strict, so a day equal to the end date is still added. Each pass logs the next
        // date under the UI tag.
        while( !currentDate.getTime().after(getEndDate()) ) {
            dates.add(currentDate.getTime());
            // Adding to DAY_OF_MONTH carries over month and year boundaries.
            currentDate.add(Calendar.DAY_OF_MONTH, 1);
            Log.i(LogTags.UI, "Current date is " + currentDate.getTime() +
                " end date is " + getEndDate());
        }

        return dates;
    }

    /**
     * Wraps ParseException in an unchecked IllegalArgumentException that names the bad string, so
     * the date getters need no throws clause.
     */
    private Date parseWSDate(String dateString) {
        try {
            return WS_DATE_FORMAT.parse(dateString);
        } catch (ParseException e) {
            throw new IllegalArgumentException(dateString +
                    " is not a valid date string", e);
        }
    }

    public String getStartDateString() {
        return startDateString;
    }

    public String getEndDateString() {
        return endDateString;
    }

    /**
     * An inner, non-static class, so each instance also keeps a reference to the EventEdition that
     * created it. The public fields are assigned once in the constructor and can be changed by any
     * holder.
     */
    public class FloorPlanAndStand {
        public FloorPlan floorPlan;
        public Stand stand;

        public FloorPlanAndStand(FloorPlan floorPlan, Stand stand) {
            this.floorPlan = floorPlan;
            this.stand = stand;
        }
    }
}
