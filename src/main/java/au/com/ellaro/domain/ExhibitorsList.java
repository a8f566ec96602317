/*
 * Holds the exhibitors parsed from the "d" key and applies ModelList's search and category
 * operations to them. Text search keeps exhibitors whose company name or any stand id contains the
 * query. filteredListByCategories then keeps those that have any active category. Every method
 * except getList iterates getList(), so each one needs the list to be non-null.
 */
package au.com.ellaro.domain;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExhibitorsList implements ModelList<Exhibitor>, Serializable {

	// +++++ Data Members ++++++

	private static final long serialVersionUID = 5557428804936215779L;
	@SerializedName("d")
	private List<Exhibitor> list;
	
	public List<Exhibitor> getList() {
		return list;
	}
	
	// ++++++ Methods Derived from Polymorphic Abstract Methods ++++++
	
	@SuppressLint("DefaultLocale")
	@Override
	public List<Exhibitor> getListFilteredWithQueryAndCategories(String query, List<String> categories) {
		
		ArrayList<Exhibitor> filteredList = new ArrayList<Exhibitor>();
		
		// With a null or empty query, text matching is skipped, but the category filter still
		// applies.
		if (query == null || query.length() == 0) {
			
			//no query, return all the exhibitors
			for (Exhibitor exhibitor : getList()) {
				filteredList.add(exhibitor);
			}
			return filteredListByCategories(filteredList, categories);
		}

		// Lowercasing both sides makes the match case-insensitive: query "Hall" matches stand
		// "hall 3b". toLowerCase uses the default locale, and the annotation on this method
		// silences the lint warning about that.
		String lowercaseQuery = query.toLowerCase();

		for(Exhibitor exhibitor : getList()) {

			List<String> filterStrings = new ArrayList<String>();
			filterStrings.add(exhibitor.getCompanyName());
			for (String stand : exhibitor.getStands()) {
				filterStrings.add(stand);
			}

			// compare against each search field on the exhibitor
			for(String filterString : filterStrings) {
				// A null entry inside the stands array throws here.
				String lowercaseFilterString = filterString.toLowerCase();
				if(lowercaseFilterString.contains(lowercaseQuery)) {
					filteredList.add(exhibitor);
					// Leaving after the first matching field adds an exhibitor at most once, even
					// when both its name and a stand match.
					break;
				}
			}
		}
		return filteredListByCategories(filteredList, categories);
	}
	
	private List<Exhibitor> filteredListByCategories(List<Exhibitor> originalList, List<String> activeCategoryTitles) {
		
		ArrayList<Exhibitor> filteredList = new ArrayList<Exhibitor>();
		
		// if no categories, return list
		if (activeCategoryTitles == null || activeCategoryTitles.size() == 0) {
			
			// The unfiltered case still copies into a new list rather than returning originalList
			// itself.
			for (Exhibitor item : originalList) {
				filteredList.add(item);
			}

			return filteredList;
		}

		// An item is kept if any of its category names is among the active titles. With active
		// [Food], an item in [Drink, Food] is added once because of the break. An item with no
		// categories is dropped whenever a filter is active.
		for (Exhibitor item : originalList) {

			for (Category category : item.getCategories()) {

				String title = category.getName();

				if (activeCategoryTitles.contains(title)) {

					filteredList.add(item);
					break;
				}
			}
		}

		return filteredList;
	}
	
	@Override
	public Integer getCountForCategory(String category) {

		Integer count = 0;

		// iterate over all exhibitors
		for (Exhibitor exhibitor : getList()) {

			for (Category exhibitorCategory : exhibitor.getCategories()) {

				// Counts exhibitors, not matching categories: the break leaves after the first hit
				// for each exhibitor.
				if (exhibitorCategory.getName().equals(category)) {

					count++;
					break;
				}
			}
		}
		return count;
	}
	
	@Override
	public List<String> getDistinctCategories() {
		
		// Names are de-duplicated with contains and then sorted in String natural order, which is
		// case-sensitive, so "Zoo" sorts before "apple".
		ArrayList<String> categories = new ArrayList<String>();

		for (Exhibitor exhibitor : getList()) {

			for (Category category : exhibitor.getCategories()) {

				String name = category.getName();

				if (!categories.contains(name)) {

					categories.add(name);
				}
			}
		}

		//sort the categories into alphabetical 
		Collections.sort(categories);

		return categories;
	}
}
