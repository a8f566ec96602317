package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One corner of a stand's outline, in pixels of the floor plan image.
 */
public class StandCoordinate implements Serializable {

	// +++++ Data Members ++++++

	private static final long serialVersionUID = -6181958716254383455L;

	@SerializedName("X")
	private int x;

	@SerializedName("Y")
	private int y;

	// +++++ Getters ++++++

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}
}
