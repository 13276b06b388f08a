/*
 * Defines a closed set of app events, each a data class carrying the data for one thing that
 * happened: address changes, checkout and gateway return, favorite toggles, cart additions, cart
 * totals under the minimum, and login. Because Event is sealed, a when over it can cover every
 * case without an else branch.
 */
package com.briririx.customer.event

import com.briririx.customer.model.AuthInfo
import com.briririx.customer.model.legacy.server_responses.OrderPricing
import com.briririx.customer.model.legacy.server_responses.OrderRegistration
import com.briririx.customer.model.response.data.Address
import com.briririx.customer.model.response.data.Product

sealed class Event {

    data class AddressDeleted(val address: Address): Event()
    data class AddressEdited(val addressId: Long): Event()

    data class CheckoutComplete(
        val order: OrderRegistration,
        val pricing: OrderPricing
    ): Event()

    data class ReturnFromGateway(val orderRegistration: OrderRegistration): Event()

    data class FavoriteStatusChanged(
        val productId: Long,
        val isFavored: Boolean
    ): Event()

    data class AddToCart(
        val product: Product,
        val count: Int
    ): Event()

    data class CartBelowMinPrice(
        val totalAmount: Long,
        val minOrderAmount: Long
    ): Event()

    data class UserLoggedIn(val authInfo: AuthInfo): Event()
}
