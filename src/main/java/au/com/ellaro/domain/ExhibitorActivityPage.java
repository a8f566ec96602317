/*
 * Carries one page request for an exhibitor's activity. Gson writes it under the keys pageNumber,
 * eventEditionId and exhibitorId. All three values are fixed by the constructor, and there are no
 * setters.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExhibitorActivityPage implements Serializable {
	
	// +++++ Data Members ++++++

	private static final long serialVersionUID = -1009905752063461723L;
	@SerializedName("pageNumber")
	private int pageNumber;
	/**
	 * The field is named eventEdition, but its JSON key is eventEditionId.
	 */
	@SerializedName("eventEditionId")
	private int eventEdition;
	@SerializedName("exhibitorId")
	private int exhibitorId;
	
	// +++++ Constructor ++++++
	
	public ExhibitorActivityPage(int pageNumber, int eventEdition, int exhibitorId) {
		super();
		this.pageNumber = pageNumber;
		this.eventEdition = eventEdition;
		this.exhibitorId = exhibitorId;
	}

	// +++++ Getters ++++++
	
	public int getPageNumber() {
		return pageNumber;
	}

	public int getEventEdition() {
		return eventEdition;
	}

	public int getExhibitorId() {
		return exhibitorId;
	}
}
