/*
 * One page of products: the items under Data, plus the paging fields CurrentPageIndex,
 * HasMorePages and NextPageIndex, each exposed through a getter.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductList implements Serializable {

	// +++++ Data Members ++++++

	private static final long serialVersionUID = -2193055784867127055L;
	
	@SerializedName("Data")
	private List<Product> list;
	
	@SerializedName("CurrentPageIndex")
	private int currentPageIndex;
	
	/**
	 * When HasMorePages is absent, this reads as false, and the index fields read as 0.
	 */
	@SerializedName("HasMorePages")
	private boolean morePages;
	
	@SerializedName("NextPageIndex")
	private int nextPageIndex;
	
	// +++++ Getters ++++++
	
	public List<Product> getList() {
		return list;
	}
	
	public boolean hasMorePages() {
		return morePages;
	}
	
	public int getCurrentPageIndex() {
		return currentPageIndex;
	}

	public int getNextPageIndex() {
		return nextPageIndex;
	}
}
