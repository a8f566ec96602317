/*
 * Holds the session list read from JSON under "d" and answers queries on it: sessions per day,
 * sessions per host, and the filter values present with their counts. A session passes a filter
 * list when the list is empty or any one filter matches, so filters combine with OR. Names are
 * trimmed both when counted and in FilterCategory. A filter built by getFilters therefore compares
 * equal to the trimmed names ProgramSession exposes.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionList implements Serializable {

	private static final long serialVersionUID = -505053551493781559L;

	@SerializedName("d")
	private List<ProgramSession> list;

	public List<ProgramSession> getList() {
		return list;
	}

	public Map<Date, List<ProgramSession>> findSessionsForDays(List<Date> days) {
		// With no filters every session passes, so this groups the whole list by day.
		return findSessionsForDays(days, new ArrayList<SessionList.FilterCategory>());
	}

	public Map<Date, List<ProgramSession>> findSessionsForDays(List<Date> days, List<FilterCategory> filters) {
		Map<Date, List<ProgramSession>> sessionsByDay = new HashMap<Date, List<ProgramSession>>();
		// Every requested day becomes a key, mapping to an empty list when no session falls on it.
		for (Date date : days) {
			Calendar dateCal = Calendar.getInstance();
			dateCal.setTime(date);

			List<ProgramSession> daySessions = new ArrayList<ProgramSession>();

			for (ProgramSession session : getList()) {

				// Day equality compares year and day-of-year in the default time zone, so any time
				// on the same calendar date matches. A start date string that fails to parse
				// throws here.
				Calendar sessionCal = Calendar.getInstance();
				sessionCal.setTime(session.getStartDate());

				if (sessionMatchesAnyFilter(session, filters) && (dateCal.get(Calendar.YEAR) == sessionCal.get(Calendar.YEAR) && dateCal.get(Calendar.DAY_OF_YEAR) == sessionCal.get(Calendar.DAY_OF_YEAR))) {
					daySessions.add(session);
				}
			}

			sessionsByDay.put(date, daySessions);
		}

		return sessionsByDay;

	}

	public int countSessionsForHost(Person host) {

		ArrayList<FilterCategory> filters = new ArrayList<FilterCategory>();
		// matches ignores the count, so 0 is passed. FilterCategory trims the name, so the host
		// needs a non-null name.
		filters.add(new FilterCategory(FilterCategoryType.HOST, host.getName(), 0));
		int count = 0;
		for (ProgramSession session : getList()) {
			if (sessionMatchesAnyFilter(session, filters)) {
				count++;
			}
		}

		return count;
	}

	private boolean sessionMatchesAnyFilter(ProgramSession session, List<FilterCategory> filters) {
		// An empty list means no filtering; otherwise the first matching filter ends the scan.
		if (filters.isEmpty()) {
			return true;
		}

		for (FilterCategory filterCategory : filters) {
			if (filterCategory.matches(session)) {
				return true;
			}
		}

		return false;
	}

	public Map<FilterCategoryType, List<FilterCategory>> getFilters() {
		Map<String, Integer> topicCategories = new HashMap<String, Integer>();
		Map<String, Integer> categoryCategories = new HashMap<String, Integer>();
		Map<String, Integer> locationCategories = new HashMap<String, Integer>();
		Map<String, Integer> typeCategories = new HashMap<String, Integer>();
		Map<String, Integer> presenterCategories = new HashMap<String, Integer>();

		// Host counts come from each session's hosts, the people HOST filters match against.
		for (ProgramSession session : list) {
			incrementCount(session.getTopics(), topicCategories);
			incrementCount(session.getCategories(), categoryCategories);
			incrementCount(session.getTypes(), typeCategories);
			incrementCount(session.getLocation(), locationCategories);

			for (Person host : session.getHosts()) {
				incrementCount(host.getName(), presenterCategories);
			}
		}

		// All five types get an entry, with an empty list when nothing of that type was found.
		// List order follows HashMap key order, not input order.
		Map<FilterCategoryType, List<FilterCategory>> toReturn = new HashMap<SessionList.FilterCategoryType, List<FilterCategory>>();
		toReturn.put(FilterCategoryType.TOPIC, generateFilterCatgories(topicCategories, SessionList.FilterCategoryType.TOPIC));
		toReturn.put(FilterCategoryType.CATEGORY, generateFilterCatgories(categoryCategories, SessionList.FilterCategoryType.CATEGORY));
		toReturn.put(FilterCategoryType.LOCATION, generateFilterCatgories(locationCategories, SessionList.FilterCategoryType.LOCATION));
		toReturn.put(FilterCategoryType.TYPE, generateFilterCatgories(typeCategories, SessionList.FilterCategoryType.TYPE));
		toReturn.put(FilterCategoryType.HOST, generateFilterCatgories(presenterCategories, SessionList.FilterCategoryType.HOST));

		return toReturn;
	}

	private List<FilterCategory> generateFilterCatgories(Map<String, Integer> categories, FilterCategoryType type) {

		List<FilterCategory> toReturn = new ArrayList<SessionList.FilterCategory>();
		for (String category : categories.keySet()) {
			toReturn.add(new FilterCategory(type, category, categories.get(category)));
		}

		return toReturn;
	}

	private void incrementCount(List<String> titles, Map<String, Integer> map) {
		for (String title : titles) {
			incrementCount(title, map);
		}
	}

	/**
	 * Trims before counting, so " Talk " and "Talk" both add to the key "Talk", giving 2. Null and
	 * blank names are skipped.
	 */
	private void incrementCount(String title, Map<String, Integer> map) {

		if (title != null) {
			title = title.trim();
			if (!title.isEmpty()) {
				if (map.containsKey(title)) {
					map.put(title, map.get(title) + 1);
				} else {
					map.put(title, 1);
				}
			}
		}
	}

	public static enum FilterCategoryType {
		TOPIC, CATEGORY, LOCATION, TYPE, HOST
	}

	/**
	 * One selectable filter value, with its type and the number of sessions that carried it when
	 * getFilters built it.
	 */
	public static final class FilterCategory {

		private int count;
		private String filter;
		private FilterCategoryType type;

		public FilterCategory(FilterCategoryType type, String filter, int count) {
			super();
			this.type = type;
			this.filter = filter.trim();
			this.count = count;
		}

		public FilterCategoryType getType() {
			return type;
		}

		public String getFilter() {
			return filter;
		}

		public int getCount() {
			return count;
		}

		public boolean matches(ProgramSession session) {

			boolean found = false;
			if (type == FilterCategoryType.TOPIC) {
				// The session's names come trimmed, as the counts and the filter are.
				found = session.getTopics().contains(filter);
			} else if (type == FilterCategoryType.CATEGORY) {
				found = session.getCategories().contains(filter);
			} else if (type == FilterCategoryType.LOCATION) {
				// getLocation gives an empty string for a missing location, which matches no
				// non-empty filter.
				found = session.getLocation().trim().equals(filter);
			} else if (type == FilterCategoryType.TYPE) {
				found = session.getTypes().contains(filter);
			} else if (type == FilterCategoryType.HOST) {
				// The session matches when any one of its hosts has the filter name after
				// trimming.
				for (Person host : session.getHosts()) {

					if (host.getName().trim().equals(filter)) {
						found = true;
						break;
					}
				}

			}

			return found;
		}

	}

}
