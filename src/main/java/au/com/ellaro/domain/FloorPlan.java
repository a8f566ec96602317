package au.com.ellaro.domain;

import android.graphics.PointF;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Venue floor plan whose stands carry polygon outlines in image pixels.
 */
public class FloorPlan implements Serializable {
	
	// +++++ Data Members ++++++

	private static final long serialVersionUID = -3006293998065627704L;

	@SerializedName("VenueName")
	private String venueName;
	
	@SerializedName("OverviewImageUrl")
	private String overviewImageUrl;
	
	@SerializedName("Data")
	private FloorPlanData data;

	public String getVenueName() {
		return venueName;
	}
	
	public String getOverviewImageUrl() {
		
		// The stored value is a path appended to a fixed host, which the ellaro.server setting
		// replaces; a null path yields the text "null" at the end.
		return System.getProperty("ellaro.server", "https://venue-maps.example") + overviewImageUrl;
	}
	
	public List<Stand> getStands() {
		return data.getStands();
	}

	// x and y are relative positions (0..1); stand coordinates are scaled by the image size
	public Stand getStandAt(float x, float y, int width, int height) {

		for (Stand stand : getStands()) {
			
			PointF[] pointArray = new PointF[stand.getCoordinates().size()];
			
			for(int i=0; i<pointArray.length; i++) {
				StandCoordinate coordinate = stand.getCoordinates().get(i);
				float pointX = (float) coordinate.getX() / (float) width;
				float pointY = (float) coordinate.getY() / (float) height;
				pointArray[i] = new PointF(pointX, pointY);
			}
			
			if (contains(new PointF(x, y), pointArray)) {	
				return stand;
			}
		}
		
		return null;
	}
	
	 /**
	   * This method determines whether a target point (x,y) is in a polygon. The polygon
	   * can either be convex or non-convex; each side of the polygon must be a straight line.
	   */
	public boolean contains(PointF target, PointF[] PointArray) {

		int j = PointArray.length-1;
		boolean oddNodes = false;

		for (int i=0; i<PointArray.length; i++) {

			// This condition excludes horizontal edges, so the division below never divides by
			// zero.
			if (PointArray[i].y > target.y != PointArray[j].y > target.y) {

				if (target.x < (PointArray[j].x - PointArray[i].x) * (target.y - PointArray[i].y) / 
		                (PointArray[j].y - PointArray[i].y) + PointArray[i].x) {

					if (oddNodes) {
						oddNodes = false;
					}
					else {
						oddNodes = true;
					}
				}
			}
			j = i;
		}
		return oddNodes;
	}
}
