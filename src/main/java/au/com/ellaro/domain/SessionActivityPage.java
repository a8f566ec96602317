/*
 * Request body of three ints, each set once by the constructor: a page number, an event edition id
 * and a session id. Gson writes them under pageNumber, eventEditionId and sessionId; with no
 * setters, the values stay as constructed.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SessionActivityPage implements Serializable {

	private static final long serialVersionUID = -1009905752063461723L;

	@SerializedName("pageNumber")
	private int pageNumber;

	@SerializedName("eventEditionId")
	private int eventEdition;

	@SerializedName("sessionId")
	private int session;

	public SessionActivityPage(int pageNumber, int eventEdition, int session) {
		super();
		this.pageNumber = pageNumber;
		this.eventEdition = eventEdition;
		this.session = session;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getEventEdition() {
		return eventEdition;
	}

	public int getSession() {
		return session;
	}
}
