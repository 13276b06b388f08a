/*
 * Carries one credit amount as a primitive long, which Gson writes under the key Credit; when
 * unset it is 0.
 */
package com.briririx.customer.model.legacy.server_requests;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IncreaseCreditRequest {

    @Expose
    @SerializedName("Credit")
    private long credit;

    public long getCredit() {
        return credit;
    }

    public void setCredit(long credit) {
        this.credit = credit;
    }
}
