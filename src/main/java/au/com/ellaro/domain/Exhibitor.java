/*
 * Maps one exhibitor from JSON and reads its localized fields through LangKeyValueList's English
 * value. Most getters turn a missing field into "", an empty array or an empty list, so the
 * filters in ExhibitorsList can iterate without null checks. logoUrl and website are returned as
 * stored. Social links are found by name in socialNetworks. Equality and hashing depend on id
 * alone.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class Exhibitor implements Serializable {
	
	// +++++ Inner Class: Social Network ++++++

	public static class SocialNetwork implements Serializable {
	
		private static final long serialVersionUID = -5157336982451520528L;

		@SerializedName("SocialNetworkName")
		private String socialNetworkName = "";
				
		@SerializedName("SocialNetworkLink")
		private String socialNetworkLink = "";
		
		public String getSocialNetworkName() {
			return socialNetworkName;
		}
		
		public String getSocialNetworkLink() {
			return socialNetworkLink;
		}
	}
	
	// +++++ Data Members ++++++

	private static final long serialVersionUID = 3353802220288655824L;
	
	@SerializedName("Id")
	private int id;
	
	@SerializedName("Categories")
	private List<Category> categories;
	
	@SerializedName("CompanyName")
	private String companyName;

	@SerializedName("Description")
	private LangKeyValueList description;
	
	@SerializedName("Email")
	private LangKeyValueList email;
	
	@SerializedName("PhoneNumber")
	private LangKeyValueList phoneNumber;
	
	@SerializedName("LogoUrl")
	private String logoUrl;
	
	@SerializedName("StandId")
	private String[] stands;

	@SerializedName("Website")
	private String website;
	
	@SerializedName("SocialNetworks")
	private List<SocialNetwork> socialNetworks;
	
	@SerializedName("Url")
	private LangKeyValueList url;
	
	public String getCompanyName() {
		return companyName != null ? companyName : "";
	}
	
	/**
	 * Empty, not null, when the response omitted the stands.
	 */
	public String[] getStands() {
		return stands != null ? stands : new String[0];
	}
	
	// +++++ Getters ++++++
	
	public String getEmail() {
		// A localized field resolves to its English value, and a missing field gives "" rather
		// than null.
		return email != null ? email.getEnValue() : "";
	}

	public String getDescription() {
		return description != null ? description.getEnValue() : "";
	}

	public int getId() {
		return id;
	}

	public List<Category> getCategories() {
		return categories != null ? categories : Collections.<Category>emptyList();
	}

	public String getPhoneNumber() {
		return phoneNumber != null ? phoneNumber.getEnValue() : "";
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public String getWebsite() {
		return website;
	}
	
	public String getTwitter() {
		
		return getSocialNetworkLink("Twitter");
	}
	
	public String getFacebookLink() {
		return getSocialNetworkLink("Facebook");
	}
	
	public String getLinkedInLink() {
		return getSocialNetworkLink("Linkedin");
	}

	/**
	 * Returns the link of the first entry whose name matches ignoring case, so "Linkedin" also
	 * matches "LinkedIn". It returns "" when the list is null or nothing matches. An entry with a
	 * null name fails the comparison, because equalsIgnoreCase returns false for null.
	 */
	private String getSocialNetworkLink(String socialNetworkName) {
		if(socialNetworks != null) {
			for(SocialNetwork network : socialNetworks) {
				if(socialNetworkName.equalsIgnoreCase(network.getSocialNetworkName())) {
					return network.getSocialNetworkLink();
				}
			}
		}
		return "";
	}
	
	public String getUrl() {
		return url != null ? url.getEnValue() : "";
	}
	
	// ++++++ Overridden Object Methods ++++++

	@Override
	public int hashCode() {
		// The hash uses only id, to agree with equals; for example, id 5 hashes to 36. Two
		// exhibitors with the same id collapse in hash-based collections whatever their other
		// fields hold.
		return 31 + id;
	}
	
	@Override
	public boolean equals(Object obj) {
		
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes rather than using instanceof means a subclass instance never
		// equals a plain Exhibitor.
		if (getClass() != obj.getClass())
			return false;
		final Exhibitor other = (Exhibitor) obj;
		
		if (id != other.id)
			return false;
		
		return true;
	}
}
