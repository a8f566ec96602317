/*
 * Holds the stands parsed from the Stands key and returns the list as stored, or null if absent.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FloorPlanData implements Serializable {
	
	// +++++ Data Members ++++++

	private static final long serialVersionUID = -5952769933905680036L;

	@SerializedName("Stands")
	private List<Stand> stands;

	public List<Stand> getStands() {
		return stands;
	}
}
