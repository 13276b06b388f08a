// Stand-in for Fabric Answers' PurchaseEvent (not served here): the builder calls the app makes.
package com.crashlytics.android.answers

import java.math.BigDecimal
import java.util.Currency

class PurchaseEvent : AnswersEvent<PurchaseEvent>("purchase") {
    fun putItemPrice(itemPrice: BigDecimal) = put("itemPrice", itemPrice)

    fun putCurrency(currency: Currency) = put("currency", currency.currencyCode)

    fun putItemName(itemName: String) = put("itemName", itemName)

    fun putItemId(itemId: String) = put("itemId", itemId)

    fun putSuccess(success: Boolean) = put("success", success)
}
