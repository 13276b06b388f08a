package com.briririx.customer.model.response.data

/**
 * Holds the journal id together with the URL to open for a credit increase.
 */
data class CreditChargeRedirect(
    val JournalId: Int,
    val IncreaseCreditUrl: String
)
