/*
 * Holds the user's own profile as one flat object that Gson maps to and from JSON through the
 * SerializedName keys, while the screens read and change it through plain getters and setters. The
 * annotated fields make up the record sent to the server. The two unannotated fields at the end
 * track a photo chosen on this device until it has been uploaded. Nothing here checks or validates
 * input, so each setter stores whatever it is given, null included.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The user's own profile. It is saved on the device and posted to the server, where it joins the
 * event edition's people under the same field names as a Person. The settings default to on.
 */
public class MyProfile implements Serializable {

	// +++++ Data Members ++++++

	private static final long serialVersionUID = 5262410183947302847L;

	/**
	 * The four id fields below are filled by the caller before posting; none of them is given a
	 * value in this class.
	 */
	@SerializedName("AppDeviceId")
	private String appDeviceId;

	@SerializedName("AppUserId")
	private String appUserId;

	@SerializedName("ContentId")
	private String contentId;

	@SerializedName("VersionId")
	private String versionId;

	/**
	 * The Java name differs from the JSON key: this holds the event edition id and is written as
	 * "EventEditionId".
	 */
	@SerializedName("EventEditionId")
	private int eventId;

	@SerializedName("FirstName")
	private String firstName;

	@SerializedName("LastName")
	private String lastName;

	@SerializedName("Company")
	private String company;

	@SerializedName("JobTitle")
	private String jobTitle;

	@SerializedName("Email")
	private String email;

	@SerializedName("Phone")
	private String phone;

	@SerializedName("TwitterHandle")
	private String twitterHandle;

	@SerializedName("FacebookUrl")
	private String facebookUrl;

	@SerializedName("LinkedInUrl")
	private String linkedInUrl;

	@SerializedName("WebsiteUrl")
	private String websiteUrl;

	@SerializedName("Description")
	private String description;

	/**
	 * Address of the uploaded photo; in the service test it is the same address the posted Person
	 * later reports, ending in the upload's name.
	 */
	@SerializedName("ProfileImageUrl")
	private String profileImageUrl;

	/**
	 * The name keeps its spelling through the accessors below, so callers must use
	 * isProfileVisibilty and setProfileVisibilty. Gson creates the object through the implicit
	 * no-arg constructor, so a JSON without this key leaves the initial true in place.
	 */
	@SerializedName("ProfileVisibility")
	private boolean profileVisibilty = true;

	@SerializedName("ShareContactDetails")
	private boolean shareContactDetails = true;

	@SerializedName("EventReminders")
	private boolean eventReminders = true;

	/**
	 * There is no setter for this flag, so outside deserialization it stays true; the dashboard
	 * test expects the device registration's alertsEnabled to match it.
	 */
	@SerializedName("EventAnnouncements")
	private boolean eventAnnouncements = true;

	// The chosen photo on this device, and whether it still has to be uploaded
	private String localProfileImageUrl;
	/**
	 * The service test sets this to true before posting with a bitmap and then finds it false on
	 * the stored profile, so it marks a photo that still has to be sent.
	 */
	private boolean newProfileImageNeedsUploading;

	// +++++ Getters & Setters ++++++

	public String getAppDeviceId() {
		return appDeviceId;
	}

	public void setAppDeviceId(String appDeviceId) {
		this.appDeviceId = appDeviceId;
	}

	public String getAppUserId() {
		return appUserId;
	}

	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getVersionId() {
		return versionId;
	}

	public void setVersionId(String versionId) {
		this.versionId = versionId;
	}

	/**
	 * Only a setter exists, so code that needs the edition id reads it elsewhere, not from this
	 * object.
	 */
	public void setEventId(int eventId) {
		this.eventId = eventId;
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

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getTwitterHandle() {
		return twitterHandle;
	}

	public void setTwitterHandle(String twitterHandle) {
		this.twitterHandle = twitterHandle;
	}

	public String getFacebookUrl() {
		return facebookUrl;
	}

	public void setFacebookUrl(String facebookUrl) {
		this.facebookUrl = facebookUrl;
	}

	public String getLinkedInUrl() {
		return linkedInUrl;
	}

	public void setLinkedInUrl(String linkedInUrl) {
		this.linkedInUrl = linkedInUrl;
	}

	public String getWebsiteUrl() {
		return websiteUrl;
	}

	public void setWebsiteUrl(String websiteUrl) {
		this.websiteUrl = websiteUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	public boolean isProfileVisibilty() {
		return profileVisibilty;
	}

	public void setProfileVisibilty(boolean profileVisibilty) {
		this.profileVisibilty = profileVisibilty;
	}

	public boolean isShareContactDetails() {
		return shareContactDetails;
	}

	public void setShareContactDetails(boolean shareContactDetails) {
		this.shareContactDetails = shareContactDetails;
	}

	public boolean isEventReminders() {
		return eventReminders;
	}

	public void setEventReminders(boolean eventReminders) {
		this.eventReminders = eventReminders;
	}

	public boolean isEventAnnouncements() {
		return eventAnnouncements;
	}

	public String getLocalProfileImageUrl() {
		return localProfileImageUrl;
	}

	public void setLocalProfileImageUrl(String localProfileImageUrl) {
		this.localProfileImageUrl = localProfileImageUrl;
	}

	/**
	 * The accessor names follow the field names, which is why the getter reads
	 * "isNew...NeedsUploading".
	 */
	public boolean isNewProfileImageNeedsUploading() {
		return newProfileImageNeedsUploading;
	}

	public void setNewProfileImageNeedsUploading(boolean newProfileImageNeedsUploading) {
		this.newProfileImageNeedsUploading = newProfileImageNeedsUploading;
	}
}
