/*
 * Contract that PersonList and ExhibitorsList implement for filtering, category counts and
 * distinct category names.
 */
package au.com.ellaro.domain;

import java.util.List;

public interface ModelList<T> {
	
	List<T> getListFilteredWithQueryAndCategories(String query, List<String> categories);
	Integer getCountForCategory(String category);
	List<String> getDistinctCategories();
}
