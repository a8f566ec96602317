/*
 * Describes one device's push notification registration for an event edition: the device id, the
 * edition and whether alerts are on. All three are fixed at construction, and there are no
 * setters.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DevicePushNotificationRegistration implements Serializable {

    private static final long serialVersionUID = 8732078458108918397L;

    @SerializedName("deviceId")
    private String deviceId;

    @SerializedName("eventEditionId")
    private int eventEditionId;

    @SerializedName("alertsEnabled")
    private boolean alertsEnabled;

    /**
     * Has an initializer and no setter, and the constructor does not touch it, so every instance
     * built by the constructor carries "android" as its device type.
     */
    @SerializedName("deviceType")
    private String deviceType = "android";

    public DevicePushNotificationRegistration(String deviceId, int eventEditionId,
                                              boolean alertsEnabled) {
        this.deviceId = deviceId;
        this.eventEditionId = eventEditionId;
        this.alertsEnabled = alertsEnabled;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getEventEditionId() {
        return eventEditionId;
    }

    public boolean isAlertsEnabled() {
        return alertsEnabled;
    }

    public String getDeviceType() {
        return deviceType;
    }


}
