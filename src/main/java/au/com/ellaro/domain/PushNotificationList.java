/*
 * Wraps the notification array that the JSON response carries under the key "d".
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PushNotificationList implements Serializable {

	@SerializedName("d")
	private List<PushNotification> list;

	public List<PushNotification> getList() {
		return list;
	}
}
