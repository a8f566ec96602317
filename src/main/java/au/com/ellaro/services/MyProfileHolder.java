/*
 * Wraps one MyProfile in field model, the body that addProfile posts.
 */
package au.com.ellaro.services;

import au.com.ellaro.domain.MyProfile;

class MyProfileHolder {
	private MyProfile model;
	
	public MyProfileHolder(MyProfile model) {
		this.model = model;
	}

	public MyProfile getModel() {
		return model;
	}
}
