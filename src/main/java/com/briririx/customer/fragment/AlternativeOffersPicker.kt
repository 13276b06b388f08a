/*
 * Turns a list of similar products into the user's chosen replacement. With none, it runs
 * NoAlternativesToast on the main thread and ends with no product. Otherwise it opens an
 * AlternativeOffersFragment through Interaction on the replacer's fragment.
 */
package com.briririx.customer.fragment

import arrow.core.toOption

import com.briririx.customer.dialog.AlternativeOffersFragment
import com.briririx.customer.model.response.data.Product
import com.briririx.customer.util.Interaction

import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

internal class AlternativeOffersPicker(val picker: SimilarProductPicker) : Function<List<Product>, Maybe<Product>> {

    override fun apply(products: List<Product>): Maybe<Product> =
            if (products.isEmpty()) {
                // With an empty list, the Completable becomes an empty Maybe, so
                // BasketItemReplacer edits nothing.
                Completable
                        .fromAction(NoAlternativesToast(this))
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .toMaybe()
            } else {
                // The fragment gets the item's product name as an Option and an ArrayList copy of
                // the products.
                Interaction(picker
                        .replacer
                        .fragment)
                        .result<Product>(AlternativeOffersFragment.newInstance(picker.item.product.name.toOption(), ArrayList(products)))
            }
}
