// Stand-in for Fabric Answers' AddToCartEvent (not served here): the builder calls the app makes.
package com.crashlytics.android.answers

import java.math.BigDecimal
import java.util.Currency

class AddToCartEvent : AnswersEvent<AddToCartEvent>("addToCart") {
    fun putItemPrice(itemPrice: BigDecimal) = put("itemPrice", itemPrice)

    fun putCurrency(currency: Currency) = put("currency", currency.currencyCode)

    fun putItemId(itemId: String) = put("itemId", itemId)

    fun putItemName(itemName: String) = put("itemName", itemName)
}
