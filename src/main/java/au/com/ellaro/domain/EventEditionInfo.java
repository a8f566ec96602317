/*
 * Holds six optional text sections for one event edition: about, highlights, getting there,
 * transport and parking, accommodation and registration. It is a serializable bean with a plain
 * getter and setter for each section. Unlike the other models in this package, its fields carry no
 * serialized-name annotations.
 */
package au.com.ellaro.domain;

import java.io.Serializable;

public class EventEditionInfo implements Serializable {

	// +++++ Data Members ++++++

	private static final long serialVersionUID = 7007331514776874510L;
	/**
	 * No field has an initializer, so each getter returns null until its setter has been called.
	 */
	private String about;
	private String highlights;
	private String gettingThere;
	private String transportAndParking;
	private String accommodation;
	private String register;
	
	// +++++ Getters & Setters ++++++
	
	public String getAbout() {
		return about;
	}
	public void setAbout(String about) {
		this.about = about;
	}
	public String getHighlights() {
		return highlights;
	}
	public void setHighlights(String highlights) {
		this.highlights = highlights;
	}
	public String getGettingThere() {
		return gettingThere;
	}
	public void setGettingThere(String gettingThere) {
		this.gettingThere = gettingThere;
	}
	public String getTransportAndParking() {
		return transportAndParking;
	}
	public void setTransportAndParking(String transportAndParking) {
		this.transportAndParking = transportAndParking;
	}
	public String getAccommodation() {
		return accommodation;
	}
	public void setAccommodation(String accommodation) {
		this.accommodation = accommodation;
	}
	public String getRegister() {
		return register;
	}
	public void setRegister(String register) {
		this.register = register;
	}
}
