package com.briririx.customer.model.response.data

data class Invitation(
    val InvitationLink: String,
    val InvitationGiftEnabled: String,
    val GiftAmount: Int,
    val InviteeGiftAmountText: String?,
    val InviteeFirstOrderGiftEnabled: Boolean,
    val InviteeFirstOrderGiftAmount: Int,
    val InviteeFirstOrderGiftAmountText: String?
) {
    /**
     * Only "true", in any letter case, gives true; "1", "yes" or any other text gives false.
     */
    fun invitationGiftEnabled() = InvitationGiftEnabled.toBoolean()
}
