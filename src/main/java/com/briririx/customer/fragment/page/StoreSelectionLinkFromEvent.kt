/*
 * Turns any incoming event, whose value is ignored, into a Completable: it takes only the first
 * user experience from the owner's view model and hands it to StoreSelectionLinkFromExperience.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.util.syntax.toFlowable
import com.briririx.customer.viewmodel.UserExperienceVM
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class StoreSelectionLinkFromEvent(val owner: HomeFragment) : Function<Any, CompletableSource> {
    override fun apply(it: Any): Completable = owner
        .viewModels
        .get(UserExperienceVM::class.java)
        .experience()
        .toFlowable(owner)
        .firstElement()
        .flatMapCompletable(StoreSelectionLinkFromExperience(this))
}
