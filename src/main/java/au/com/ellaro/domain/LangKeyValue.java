package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One localized value: the language key (such as "en") and the text in that language.
 */
public class LangKeyValue implements Serializable {

	// +++++ Data Members ++++++

	private static final long serialVersionUID = 2806527431529611736L;

	@SerializedName("Key")
	private String key;

	@SerializedName("Value")
	private String value;

	// +++++ Getters ++++++

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
