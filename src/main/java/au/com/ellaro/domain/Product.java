/*
 * Maps one product: an id, a localized name and description read in English, and image URLs.
 * getImageUrl gives the first URL, or null for an empty array.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Product implements Serializable {
	
	// +++++ Data Members ++++++

	private static final long serialVersionUID = -2547723392243824638L;
	
	@SerializedName("Id")
	private int id;
	
	@SerializedName("Name")
	private LangKeyValueList name;
	
	@SerializedName("Description")
	private LangKeyValueList description;
	
	@SerializedName("ImageUrls")
	private String[] imageUrls;
	
	// +++++ Getters ++++++
	
	public int getId() {
		return id;
	}
	
	/**
	 * Unlike the other models here, name and description are read without a null check, so both
	 * keys must be present.
	 */
	public String getDescription() {
		return description.getEnValue();
	}

	public String getName() {
		return name.getEnValue();
	}

	public String[] getImageUrls() {
		return imageUrls;
	}
	
	public String getImageUrl() {
		return imageUrls.length == 0 ? null : imageUrls[0];
	}
}
