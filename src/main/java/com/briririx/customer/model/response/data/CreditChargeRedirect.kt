/*
 * Holds a Gson-parsed response that pairs a journal id with the URL for increasing credit.
 */
package com.briririx.customer.model.response.data

import com.google.gson.annotations.SerializedName

data class CreditChargeRedirect(
    @SerializedName("JournalId") val journalId: Int,
    @SerializedName("IncreaseCreditUrl") val increaseCreditUrl: String
)
