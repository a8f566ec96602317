/*
 * Carries a request for one page of a person's activity: event edition id, app user id and page
 * number, serialized under the JSON keys shown.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PersonActivityPage implements Serializable {

	// +++++ Data Members ++++++

	private static final long serialVersionUID = 8113521029527480734L;
	
	@SerializedName("eventEditionId")
	protected int eventEditionId;
	
	@SerializedName("appUserId")
	protected String appUserId;
	
	@SerializedName("pageNumber")
	protected int pageNumber;
	
	// +++++ Constructors ++++++
	
	public PersonActivityPage(int eventEditionId, String appUserId) {
		// This form leaves pageNumber at its default of 0.
		super();
		this.eventEditionId = eventEditionId;
		this.appUserId = appUserId;
	}
	
	public PersonActivityPage(int pageNumber, int eventEditionId, String appUserId) {
		// Here the page number comes first, ahead of the two ids the shorter constructor takes.
		super();
		this.eventEditionId = eventEditionId;
		this.appUserId = appUserId;
		this.pageNumber = pageNumber;
	}

	// +++++ Getters ++++++ 
	
	public int getEventEditionId() {
		return eventEditionId;
	}

	public String getAppUserId() {
		return appUserId;
	}

	public int getPageNumber() {
		return pageNumber;
	}
}
