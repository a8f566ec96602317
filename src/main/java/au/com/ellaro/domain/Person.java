/*
 * Maps one person from JSON. Company, description and job title are LangKeyValueList values, read
 * through their English entry. The derived getters build a job-title-and-company line, find the
 * first speaker category, and report whether the person is a speaker or has activity. Equality and
 * hashing use the same four fields: appUserId, id, name and userId.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class Person implements Serializable {

	// +++++ Data Members ++++++

	private static final long serialVersionUID = 3381475905496842786L;
	
	@SerializedName("Categories")
	private List<Category> categories;
	
	@SerializedName("Company")
	private LangKeyValueList company;
	
	@SerializedName("Description")
	private LangKeyValueList description;
	
	@SerializedName("Email")
	private String email;
	
	@SerializedName("FacebookUrl")
	private String facebookUrl;
	
	@SerializedName("FirstName")
	private String firstName;
	
	/**
	 * Primitive fields such as id, userId and the boolean flags read as 0 or false when their key
	 * is missing.
	 */
	@SerializedName("Id")
	private int id;
	
	@SerializedName("IsPublished")
	private boolean isPublished;
	
	@SerializedName("JobTitle")
	private LangKeyValueList jobTitle;
	
	@SerializedName("LastName")
	private String lastName;
	
	@SerializedName("LinkedInUrl")
	private String linkedInUrl;
	
	@SerializedName("Name")
	private String name;
	
	@SerializedName("Phone")
	private String phone;
	
	@SerializedName("ProfileImageUrl")
	private String profileImageUrl;
	
	@SerializedName("ProfileVisibility")
	private boolean profileVisibility;
	
	@SerializedName("ShareContactDetails")
	private boolean shareContactDetails;
	
	@SerializedName("SpeakerCategories")
	private List<Category> speakerCategories;
	
	@SerializedName("TwitterHandle")
	private String twitterHandle;
	
	@SerializedName("UserId")
	private int userId;
	
	/**
	 * appUserId is a string, separate from the numeric userId; getHasActivity tests only this one.
	 */
	@SerializedName("AppUserId")
	private String appUserId;
	
	@SerializedName("WebsiteUrl")
	private String websiteUrl;
	
	@SerializedName("SessionIds")
	private int[] sessionIds;
	
	// +++++ Getters ++++++

	public int getId() {
		return id;
	}
	public int getUserId() {
		return userId;
	}
	public String getAppUserId() {
		return appUserId;
	}
	public String getCompany() {
		// Localized fields and the names return "" when absent, while plain-string fields such as
		// email may return null.
		return company != null ? company.getEnValue() : "";
	}
	public String getDescription() {
		return description != null ? description.getEnValue() : "";
	}
	public String getJobTitle() {
		return jobTitle != null ? jobTitle.getEnValue() : "";
	}
	public String getEmail() {
		return email;
	}
	public String getPhone() {
		return phone;
	}
	public String getName() {
		return name;
	}
	public String getLastName() {
		return lastName != null ? lastName : "";
	}
	public String getFirstName() {
		return firstName != null ? firstName : "";
	}
	public List<Category> getCategories() {
		return categories != null ? categories : Collections.<Category>emptyList();
	}
	public boolean isPublished() {
		return isPublished;
	}
	public String getProfileImageUrl() {
		return profileImageUrl;
	}
	public String getWebsiteUrl() {
		return websiteUrl;
	}
	public String getTwitterHandle() {
		return twitterHandle;
	}
	public boolean isShareContactDetails() {
		return shareContactDetails;
	}
	public boolean isProfileVisibility() {
		return profileVisibility;
	}
	public int[] getSessionIds() {
		return sessionIds;
	}
	public List<Category> getSpeakerCategories() {
		return speakerCategories;
	}
	public String getFacebookUrl() {
		return facebookUrl;
	}
	public String getLinkedInUrl() {
		return linkedInUrl;
	}

	/**
	 * Each part falls back to "", so job title "CTO" with no company gives "CTO, ", and with both
	 * parts missing the result is ", ".
	 */
	public String getJobTitleAndCompany() {
		return getJobTitle() + ", " + getCompany();
	}	
	
	/**
	 * Reads the raw speakerCategories field, so that field must be non-null. It returns null for
	 * an empty list and otherwise the first category's name.
	 */
	public String getFirstSpeakerCategory() {

		return getSpeakerCategories().size() == 0 ? null : getSpeakerCategories().get(0).getName();
	}
	
	/**
	 * A person counts as a speaker only when a first speaker category exists and its name is
	 * non-null; a first category with a null name gives false.
	 */
	public Boolean getIsSpeaker() {
		return getFirstSpeakerCategory() != null ? true : false;
	}
	
	/**
	 * True only when appUserId is non-null and non-empty; both null and "" give false.
	 */
	public Boolean getHasActivity() {
		return getAppUserId() != null && getAppUserId().length() != 0 ? true : false;
	}
	
	// ++++++ Overridden Object Methods ++++++
	
	@Override
	public int hashCode() {
		
		final int prime = 31;
		int result = 1;
		// The fields mirror equals exactly, so equal persons hash equally; a null string
		// contributes 0.
		result = prime * result + ((appUserId == null) ? 0 : appUserId.hashCode());
		result = prime * result + id;
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + userId;
		
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		
		final Person other = (Person) obj;
		
		// Two null appUserIds count as equal; a null on only one side makes the persons unequal.
		if (appUserId == null) {
			if (other.appUserId != null) {
				return false;
			}
		} else if (!appUserId.equals(other.appUserId)) {
			return false;
		}
		
		if (id != other.id)
			return false;
		
		if (name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!name.equals(other.name)) {
			return false;
		}
		
		if (userId != other.userId) {
			return false;
		}
		
		return true;
	}
}
