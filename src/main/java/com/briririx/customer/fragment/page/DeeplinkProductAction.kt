/*
 * Resolves a product deep link: the first emitted user experience and the first group parsed as a
 * Long are zipped into a store option and product id, and the product is fetched and then
 * navigated to.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.util.syntax.toFlowable
import com.briririx.customer.util.syntax.toMaybe
import com.briririx.customer.viewmodel.UserExperienceVM
import io.reactivex.Completable
import io.reactivex.Maybe

/**
 * Maybe.zip emits only when both sources emit, so a missing experience or non-numeric id completes
 * with no request.
 */
internal fun deeplinkProductAction(fragment: MainFragment): (List<String>) -> Completable = { r ->
    Maybe.zip(
        fragment.viewModels.get(UserExperienceVM::class.java).experience().toFlowable(fragment)
            .firstElement(),
        r.firstLongOption().toMaybe(),
        StoreAndIdZipper
    )
        .flatMapSingleElement(ProductByIdFlatMapper)
        .flatMapCompletable(productNavigation(fragment))
}
