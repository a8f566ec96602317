/*
 * Carries a company id, a page number and an event edition id, fixed at construction, for Gson to
 * write under "companyId", "pageNumber" and "eventEdition".
 */
package au.com.ellaro.domain;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompanyProductsPage implements Serializable {

    private static final long serialVersionUID = -1009905752063461723L;

    @SerializedName("companyId")
    private int companyId;

    @SerializedName("pageNumber")
    private int pageNumber;

    /**
     * The key here is "eventEdition", whereas ActivityPage uses "eventEditionId" for the same
     * constructor argument.
     */
    @SerializedName("eventEdition")
    private int eventEdition;

    public CompanyProductsPage(int companyId, int pageNumber, int eventEditionId) {
        this.companyId = companyId;
        this.pageNumber = pageNumber;
        this.eventEdition = eventEditionId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public int getEventEdition() {
        return eventEdition;
    }
}
