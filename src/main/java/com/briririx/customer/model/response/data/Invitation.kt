/*
 * Gson-parsed invitation data: the invite link, gift switches and amounts, and optional display
 * texts for the invitee's gift.
 */
package com.briririx.customer.model.response.data

import com.google.gson.annotations.SerializedName

data class Invitation(
    @SerializedName("InvitationLink") val invitationLink: String,
    @SerializedName("InvitationGiftEnabled") val invitationGiftEnabled: String,
    @SerializedName("GiftAmount") val giftAmount: Int,
    @SerializedName("InviteeGiftAmountText") val inviteeGiftAmountText: String?,
    @SerializedName("InviteeFirstOrderGiftEnabled") val inviteeFirstOrderGiftEnabled: Boolean,
    @SerializedName("InviteeFirstOrderGiftAmount") val inviteeFirstOrderGiftAmount: Int,
    @SerializedName("InviteeFirstOrderGiftAmountText") val inviteeFirstOrderGiftAmountText: String?
) {
    /**
     * The gift switch arrives as a string, and toBoolean yields true only for "true" in any letter
     * case, so every other value reads as false; call sites use parentheses to get this Boolean
     * instead of the raw string property.
     */
    fun invitationGiftEnabled() = invitationGiftEnabled.toBoolean()
}
