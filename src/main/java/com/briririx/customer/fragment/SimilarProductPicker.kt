/*
 * Fetches products similar to a basket item and lets the user pick one. The experience supplies
 * the store id. The response passes through toastedFailure, effect().single and retryInteract,
 * then SimilarProductsOrEmpty, and the resulting list goes to AlternativeOffersPicker.
 */
package com.briririx.customer.fragment

import arrow.core.toOption

import com.briririx.customer.model.Basket
import com.briririx.customer.model.UserExperience
import com.briririx.customer.model.response.data.NearestStore
import com.briririx.customer.model.response.data.Product
import com.briririx.customer.util.syntax.request
import com.briririx.customer.util.syntax.toSingle
import com.briririx.customer.util.syntax.toastedFailure

import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

internal class SimilarProductPicker(val replacer: BasketItemReplacer,
                                    val item: Basket.BasketItem) : Function<UserExperience, Maybe<Product>> {

    /**
     * The store id is None when the experience has no store. The !! on context throws if the
     * replacer's fragment is detached when results arrive.
     */
    override fun apply(experience: UserExperience) =
            replacer.fragment.retryInteract(
                    replacer.fragment
                            .effect()
                            .single(request().unsecured().similarProducts(item.product.productId, experience.store.toOption().map(NearestStore::storeId))
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .flatMap { it.toastedFailure(replacer.fragment.context!!).map { success -> success.value }.toSingle() }))
                    .map(SimilarProductsOrEmpty)
                    .flatMapMaybe(AlternativeOffersPicker(this))
}
