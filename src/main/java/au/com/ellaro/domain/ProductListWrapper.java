/*
 * Unwraps the product page found under the response key "d"; getList returns null when that key is
 * absent.
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProductListWrapper implements Serializable {

	// +++++ Data Members ++++++

	private static final long serialVersionUID = -3808720222455418251L;
	
	@SerializedName("d")
	private ProductList list;
	
	public ProductList getList() {
		return list;
	}
}
