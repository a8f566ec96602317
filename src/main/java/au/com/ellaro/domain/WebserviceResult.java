/*
 * Reads a single true/false reply from the JSON key "d"; it stays false when the key is absent.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WebserviceResult implements Serializable {

	private static final long serialVersionUID = -8534028141863610729L;

	@SerializedName("d")
	private boolean result = false;

	public boolean getResult() {
		return result;
	}
}
