/*
 * Describes one stand read from JSON. It has text fields for sizes, areas and order, plus a list
 * of coordinate points from which getStandCenter computes a centre point.
 */
package au.com.ellaro.domain;

import android.graphics.Point;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Stand implements Serializable {

	private static final long serialVersionUID = -2912361663761638119L;

	@SerializedName("MetricArea")
	private String metricArea;

	@SerializedName("Id")
	private String id;

	@SerializedName("ImperialDimensions")
	private String imperialDimensions;

	@SerializedName("Coordinates")
	private List<StandCoordinate> coordinates;

	@SerializedName("cIX")
	private String cIX;

	@SerializedName("ImperialArea")
	private String imperialArea;

	@SerializedName("MetricDimensions")
	private String metricDimensions;

	@SerializedName("Order")
	private String order;

	public String getId() {
		return id;
	}

	public String getOrder() {
		return order;
	}

	public String getMetricDimensions() {
		return metricDimensions;
	}

	public String getImperialDimensions() {
		return imperialDimensions;
	}

	public String getMetricArea() {
		return metricArea;
	}

	public String getImperialArea() {
		return imperialArea;
	}

	public String getcIX() {
		return cIX;
	}

	public List<StandCoordinate> getCoordinates() {
		return coordinates;
	}

	/**
	 * Averages the points with integer division, so (0,0), (3,0), (3,3) give (2,1) and fractions
	 * are dropped. At least one coordinate is needed: an empty list divides by zero and throws
	 * ArithmeticException.
	 */
	public Point getStandCenter() {
		int averageX = 0;
		int averageY = 0;
		for (StandCoordinate coord : getCoordinates()) {
			averageX += coord.getX();
			averageY += coord.getY();
		}
		averageX = averageX / getCoordinates().size();
		averageY = averageY / getCoordinates().size();
		return new Point(averageX, averageY);
	}
}
