package com.briririx.customer.util

import com.briririx.customer.util.buildvariant.Urls

/**
 * URLs of the legacy Volley calls. Each is built from Urls.api when read, so they follow the API
 * base in force at that moment.
 */
object Statics {
    private fun api(path: String): String = "${Urls().api}/$path"

    @JvmStatic
    val favoriteChangeStatusUrl: String
        get() = api("product/v1/ChangeFavoriteStatus")

    @JvmStatic
    val getSimilarProducts: String
        get() = api("product/v1/GetSimilarProducts")

    @JvmStatic
    val getUserTransactionsUrl: String
        get() = api("user/v1/GetUserTransactions")

    @JvmStatic
    val getLastUnratedOrderUrl: String
        get() = api("order/v1/GetLastUnratedOrder")

    @JvmStatic
    val sendInvitationBySMS: String
        get() = api("user/v1/SendInvitationBySms")

    @JvmStatic
    val sendInvitation: String
        get() = api("user/v1/SendInvitation")
}
