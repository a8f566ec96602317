/*
 * A session sponsor read from JSON, a label and a link. toString returns the label, so string
 * conversion shows the sponsor's name.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SessionSponsor implements Serializable {

	private static final long serialVersionUID = -1885687567193935357L;

	@SerializedName("Label")
	private String label;

	@SerializedName("LinkUrl")
	private String linkUrl;

	public String getLabel() {
		return label;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	@Override
	public String toString() {
		return label;
	}
}
