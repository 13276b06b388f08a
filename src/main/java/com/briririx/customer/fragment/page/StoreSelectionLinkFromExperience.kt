/*
 * Given a user experience, hands a new StoreSelectionFragment to Interaction on the HomeFragment
 * reached via owner.owner, maps each result with ResetSelectedStoreRef(xp), then finishes through
 * ExperienceToCompletable.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.model.UserExperience
import com.briririx.customer.util.Interaction
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

internal class StoreSelectionLinkFromExperience(val owner: StoreSelectionLinkFromEvent) : Function<UserExperience, CompletableSource> {
    override fun apply(xp: UserExperience): Completable =
        Interaction(owner.owner)
            .result(StoreSelectionFragment())
            .map(ResetSelectedStoreRef(xp))
            .flatMapCompletable(ExperienceToCompletable(this))
}
