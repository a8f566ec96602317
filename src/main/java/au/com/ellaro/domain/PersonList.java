/*
 * Holds people parsed from "d", or a list given to the constructor, and applies ModelList's
 * operations to them. A person passes the text search when the query appears in their first name,
 * last name, job title or company. The category filter then keeps people with any active category.
 * Counts and distinct names come from scans of getList(), so every ModelList method needs the list
 * to be non-null.
 */
package au.com.ellaro.domain;

import android.annotation.SuppressLint;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PersonList implements ModelList<Person>, Serializable {

	// +++++ Data Members ++++++

	private static final long serialVersionUID = -4752293369342271360L;
	@SerializedName("d")
	private List<Person> list;
	
	// +++++ Constructors ++++++
	
	public PersonList() {
		
	}
	
	public PersonList(List<Person> list) {
		// Keeps the caller's list itself, so later changes to it show through getList and the
		// filters.
		this.list = list;
	}
	
	// +++++ Getters ++++++ 
	
	public List<Person> getList() {
		return list;
	}
	
	// +++++ Business Methods ++++++
	
	@SuppressLint("DefaultLocale")
	@Override
	public List<Person> getListFilteredWithQueryAndCategories(String query, List<String> categories) {
		
		ArrayList<Person> filteredList = new ArrayList<Person>();
		
		// With no query, every person passes on to the category filter.
		if (query == null || query.length() == 0) {
			
			//no query, return all the people
			for (Person person : getList()) {
				filteredList.add(person);
			}
			return filteredListByCategories(filteredList, categories);
		}

		String lowercaseQuery = query.toLowerCase();

		for(Person person : getList()) {

			// None of these is null: absent names, job titles and companies come back as "".
			String[] filterStrings = {person.getFirstName(), person.getLastName(), person.getJobTitle(), person.getCompany()};

			// compare against each search field on the person
			for(String filterString : filterStrings) {
				String lowercaseFilterString = filterString.toLowerCase();
				// For example, query "nag" matches job title "Manager". The break adds a person
				// only once, even when several fields match.
				if(lowercaseFilterString.contains(lowercaseQuery)) {
					filteredList.add(person);
					break;
				}
			}
		}
		return filteredListByCategories(filteredList, categories);
	}
	
	private List<Person> filteredListByCategories(List<Person> originalList, List<String> activeCategoryTitles) {
		
		ArrayList<Person> filteredList = new ArrayList<Person>();
		
		// if no categories, return list
		if (activeCategoryTitles == null || activeCategoryTitles.size() == 0) {
			
			for (Person item : originalList) {
				filteredList.add(item);
			}

			return filteredList;
		}

		// A person is kept if any of their category names is among the active titles; a person
		// without categories is dropped whenever a filter is active.
		for (Person item : originalList) {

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
		
		// iterate over all people
		for (Person person : getList()) {
			
			for (Category personCategory : person.getCategories()) {

				// Counts people, not category matches: the break leaves after the first hit for
				// each person.
				if (personCategory.getName().equals(category)) {

					count++;
					break;
				}
			}
		}
		return count;
	}
	
	@Override
	public List<String> getDistinctCategories() {
		
		// Names are de-duplicated with contains and then sorted in case-sensitive String order, so
		// "Zoo" sorts before "apple".
		ArrayList<String> categories = new ArrayList<String>();

		for (Person person : getList()) {

			for (Category category : person.getCategories()) {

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
