/*
 * Replaces one basket item with a similar product the user picks. Control passes through
 * SimilarProductPicker and then AlternativeOffersPicker, which reads this class's fragment field.
 * The basket changes only if a product comes out of that chain.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.Basket
import com.briririx.customer.util.syntax.toFlowable
import com.briririx.customer.viewmodel.BasketVM
import com.briririx.customer.viewmodel.UserExperienceVM

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

internal class BasketItemReplacer(val fragment: CheckoutFragmentStep1) : Function<Basket.BasketItem, CompletableSource> {

    /**
     * Only the first experience value is used, so later experience updates cannot start a second
     * pick for the same item.
     */
    override fun apply(item: Basket.BasketItem) =
            fragment.viewModels[UserExperienceVM::class.java]
                    .experience()
                    .toFlowable(fragment)
                    .firstElement()
                    .flatMap(SimilarProductPicker(this, item))
                    .flatMapCompletable { product ->
                        Completable
                                .fromAction {
                                    // The edit runs on the main thread and replaces every entry
                                    // whose productId matches the original item, not the entry
                                    // object itself.
                                    fragment.viewModels[BasketVM::class.java]
                                            .edit { basket -> basket.replace({ e -> e.product.productId == item.product.productId }, product) }
                                }
                                .subscribeOn(AndroidSchedulers.mainThread())
                    }
}
