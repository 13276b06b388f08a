/*
 * Supplies a checkout step with the shopping pass, basket, optional order id and asynchronously
 * loaded user info it works from.
 */
package com.briririx.customer.fragment.page

import arrow.core.Option
import com.briririx.customer.model.Basket
import com.briririx.customer.model.ShoppingPass
import com.briririx.customer.model.legacy.server_responses.UserInfo
import io.reactivex.Single

interface BaseCheckoutStepHandler {
    fun shoppingPass(): ShoppingPass
    fun basket(): Basket
    fun orderId(): Option<Long>

    fun userInfo(): Single<UserInfo>
}
