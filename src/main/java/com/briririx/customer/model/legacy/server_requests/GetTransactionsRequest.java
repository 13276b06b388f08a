/*
 * Carries the paging of a transactions request; Gson writes both fields under their SerializedName
 * keys, so index 2 and size 20 give {"PageIndex":2,"PageSize":20}.
 */
package com.briririx.customer.model.legacy.server_requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the legacy user-transactions call. PageIndex is zero-based.
 */
public class GetTransactionsRequest {

    /**
     * An int defaults to 0, so a request whose index is never set asks for the first page.
     */
    @Expose
    @SerializedName("PageIndex")
    private int pageIndex;

    @Expose
    @SerializedName("PageSize")
    private int pageSize;

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
