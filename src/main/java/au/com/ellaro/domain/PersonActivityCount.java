/*
 * Reads a single integer count from the response key "d"; the count stays 0 when that key is
 * absent.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PersonActivityCount implements Serializable {

	private static final long serialVersionUID = 6090100484403046634L;
	@SerializedName("d")
	private int count;
	
	public PersonActivityCount() {
		
	}
	
	public int getCount() {
		return count;
	}
}
