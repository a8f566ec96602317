/*
 * Holds one program session as read from web service JSON and derives display text from it. Start
 * and end times are parsed on demand from the two date strings and cached. The time, host, sponsor
 * and place texts are built from those dates and from the people and sponsor lists. Category,
 * topic and type lists are exposed as trimmed name strings, the form the session filters compare
 * against.
 */
package au.com.ellaro.domain;

import au.com.ellaro.services.ReedService;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ProgramSession implements Serializable {

	private static final long serialVersionUID = 7416286193235354655L;

	/**
	 * Formats a time alone on a 12-hour clock with an English AM/PM marker, so 14:05 prints as
	 * "2:05 PM".
	 */
	private static SimpleDateFormat TIME_DATE_FORMAT = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
	/**
	 * Parses StartDateString and EndDateString: day, month and four-digit year separated by
	 * slashes, then the same 12-hour time and marker.
	 */
	private static SimpleDateFormat WS_DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy h:mm a", Locale.ENGLISH);

	@SerializedName("DateAttribute")
	private String date;

	@SerializedName("TimeOfDay")
	private String timeOfDay;

	@SerializedName("Description")
	private LangKeyValueList description;

	@SerializedName("Location")
	private LangKeyValueList location;

	@SerializedName("Presenters")
	private List<Person> presenters;

	@SerializedName("EndDate")
	private String endDate;

	@SerializedName("Contributors")
	private List<Person> contributors;

	@SerializedName("Sponsors")
	private List<SessionSponsor> sponsors;

	@SerializedName("SessionCategories")
	private List<Category> categories;

	@SerializedName("SessionTopics")
	private List<Category> topics;

	@SerializedName("SessionTypes")
	private List<Category> types;

	@SerializedName("Name")
	private LangKeyValueList name;

	@SerializedName("StartDate")
	private String startDate;

	@SerializedName("Id")
	private int id;

	@SerializedName("StartDateString")
	private String startDateString;

	@SerializedName("EndDateString")
	private String endDateString;

	/**
	 * Caches for the parsed dates. transient keeps them out of Java serialization and Gson, so
	 * each copy fills them on its first getStartDate or getEndDate call.
	 */
	private transient Date parsedEndDate;
	private transient Date parsedStartDate;

	public String getDate() {
		return date;
	}

	public String getTimeOfDay() {
		return timeOfDay;
	}

	/**
	 * Returns the getEnValue text, or an empty string when the field was absent; getLocation and
	 * getName follow the same rule.
	 */
	public String getDescription() {
		return description != null ? description.getEnValue() : "";
	}

	public String getLocation() {
		return location != null ? location.getEnValue() : "";
	}

	public String getName() {
		return name != null ? name.getEnValue() : "";
	}

	public String getStartDateString() {
		return startDateString;
	}

	public String getEndDateString() {
		return endDateString;
	}

	public int getId() {
		return id;
	}

	/**
	 * Hosts are the Contributors list, not Presenters; the host text and the HOST filters both
	 * read this list.
	 */
	public List<Person> getHosts() {
		return contributors;
	}

	public Person getPresenter() {
		return presenters.isEmpty() ? null : presenters.get(0);
	}

	/**
	 * Parses startDateString, not the StartDate field, and keeps the result so later calls skip
	 * parsing. Text that does not fit the pattern surfaces as IllegalArgumentException.
	 */
	public Date getStartDate() {
		if (parsedStartDate != null) {
			return parsedStartDate;
		}

		parsedStartDate = parseWSDate(startDateString);
		return parsedStartDate;
	}

	public Date getEndDate() {
		if (parsedEndDate != null) {
			return parsedEndDate;
		}
		parsedEndDate = parseWSDate(endDateString);
		return parsedEndDate;
	}

	private Date parseWSDate(String dateString) {
		try {
			return WS_DATE_FORMAT.parse(dateString);
		} catch (ParseException e) {
			throw new IllegalArgumentException(dateString + " is not a valid date string", e);
		}
	}

	public List<SessionSponsor> getSponsors() {
		return sponsors;
	}

	public List<String> getCategories() {
		return convertCatToString(categories);
	}

	public List<String> getTopics() {
		return convertCatToString(topics);
	}

	public List<String> getTypes() {
		return convertCatToString(types);
	}

	/**
	 * Keeps the input order; names are trimmed as the program filter counts them. A null list is
	 * not handled here.
	 */
	private List<String> convertCatToString(List<Category> categories) {
		List<String> toReturn = new ArrayList<String>(categories.size());
		for (Category catgory : categories) {
			toReturn.add(catgory.getName() != null ? catgory.getName().trim() : null);
		}

		return toReturn;

	}

	/**
	 * Both ends use the time-only format, giving for example "2:30 PM - 3:45 PM", with no calendar
	 * day.
	 */
	public String getSessionTime() {
		return TIME_DATE_FORMAT.format(getStartDate()) + " - " + TIME_DATE_FORMAT.format(getEndDate());
	}

	/**
	 * The first host is named and the rest are counted. One host gives "Hosted by A", two give
	 * "Hosted by A and 1 other", and four give "Hosted by A and 3 others".
	 */
	public String getHostText() {

		if (getHosts().isEmpty()) {
			return "";
		} else if (getHosts().size() == 1) {
			return "Hosted by " + getHosts().get(0).getName();
		} else if (getHosts().size() == 2) {
			return "Hosted by " + getHosts().get(0).getName() + " and 1 other";
		} else {
			return "Hosted by " + getHosts().get(0).getName() + " and " + (getHosts().size() - 1) + " others";
		}
	}

	public String getSponsorText() {
		List<SessionSponsor> sponsors = getSponsors();
		if (sponsors.isEmpty()) {
			return "";
		} else if (sponsors.size() == 1) {
			return "Sponsored by " + sponsors.get(0).getLabel();
		} else if (sponsors.size() == 2) {
			return "Sponsored by " + sponsors.get(0).getLabel() + " and 1 other";
		} else {
			return "Sponsored by " + sponsors.get(0).getLabel() + " and " + (sponsors.size() - 1) + " others";
		}
	}

	/**
	 * The first line is the start day in ReedService.SHORT_DAY_FORMAT, then the start and end
	 * times. The location follows on a second line, which is empty when none was given.
	 */
	public String getTimeAndPlaceText() {
		return ReedService.SHORT_DAY_FORMAT.format(getStartDate()) + " " + TIME_DATE_FORMAT.format(getStartDate()) + " - "
				+ TIME_DATE_FORMAT.format(getEndDate()) + "\n" + getLocation();

	}

	/**
	 * Hash and equality depend only on id, so two sessions with the same id count as one in sets
	 * and map keys; id 7 hashes to 31 + 7 = 38.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ProgramSession other = (ProgramSession) obj;
		if (id != other.id)
			return false;
		return true;
	}
}
