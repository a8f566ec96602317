/*
 * Holds one push notification as read from JSON and turns its separate day, month, year, hour,
 * minute and AM/PM fields into an instant. getTimeInMs builds the millisecond value, and
 * getRelativeTime formats it against the current clock with Android's DateUtils.
 */
package au.com.ellaro.domain;

import android.content.Context;
import android.text.format.DateUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;
import java.util.TimeZone;

public class PushNotification implements Serializable {

	private static final long serialVersionUID = -4892708376488881082L;

	@SerializedName("Id")
	private int id;

	@SerializedName("Name")
	private String name;

	@SerializedName("PushNotificationId")
	private String pushNotificationId;

	@SerializedName("Title")
	private String title;

	@SerializedName("Description")
	private String description;

	@SerializedName("NotificationDate")
	private String notificationDate;

	@SerializedName("Sent")
	private boolean sent;

	@SerializedName("Day")
	private int day;

	@SerializedName("Month")
	private int month;

	@SerializedName("Year")
	private int year;

	@SerializedName("Hour")
	private String hour;

	@SerializedName("Minute")
	private String minute;

	@SerializedName("Tt")
	private String ampm;

	@SerializedName("AestNotificationDate")
	private String aestNotificationDate;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPushNotificationId() {
		return pushNotificationId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getNotificationDate() {
		return notificationDate;
	}

	public boolean isSent() {
		return sent;
	}

	public int getDay() {
		return day;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	public String getHour() {
		return hour;
	}

	public String getMinute() {
		return minute;
	}

	public String getAmpm() {
		return ampm;
	}

	public String getAestNotificationDate() {
		return aestNotificationDate;
	}

	/**
	 * Month is 1-based in the data, while Calendar months start at 0. The hour is on a 12-hour
	 * clock with its AM/PM marker, so "1" with "PM" is 13:00.
	 */
	public long getTimeInMs() {
		Calendar cal = Calendar.getInstance();
		// The modulo maps 12 to 0, so "12" with "AM" is hour 0 and "12" with "PM" is 0 + 12 = 12.
		// A non-numeric hour or minute throws NumberFormatException.
		int hourInt = Integer.parseInt(hour) % 12 + ("PM".equalsIgnoreCase(ampm) ? 12 : 0);
		int minuteInt = Integer.parseInt(minute);
		cal.set(year, month - 1, day, hourInt, minuteInt);
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		return cal.getTimeInMillis();
	}

	/**
	 * Times more than a day in the past use the Context overload without a preposition. Anything
	 * newer gets a relative phrase at one-second resolution measured from now. This includes
	 * future times, where the difference is negative.
	 */
	public String getRelativeTime(Context context) {
		long timeInMS = getTimeInMs();
		if ((System.currentTimeMillis() - timeInMS) > DateUtils.DAY_IN_MILLIS) {
			return DateUtils.getRelativeTimeSpanString(context, timeInMS, false).toString();
		} else {
			return DateUtils.getRelativeTimeSpanString(timeInMS, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS).toString();
		}

	}
}
