// Stand-in for Fabric Answers' StartCheckoutEvent (not served here): the builder calls the app makes.
package com.crashlytics.android.answers

import java.math.BigDecimal
import java.util.Currency

class StartCheckoutEvent : AnswersEvent<StartCheckoutEvent>("startCheckout") {
    fun putCurrency(currency: Currency) = put("currency", currency.currencyCode)

    fun putItemCount(itemCount: Int) = put("itemCount", itemCount)

    fun putTotalPrice(totalPrice: BigDecimal) = put("totalPrice", totalPrice)
}
