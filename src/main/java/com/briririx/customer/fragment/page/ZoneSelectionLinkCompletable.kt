/*
 * Lets the user choose an address or zone and saves the choice into the user experience. apply
 * ignores its input and reads the current experience and the user's saved addresses once. It then
 * opens either the address list or the fresh-user zone selection through Interaction. The picked
 * address or zone replaces the experience's address through resetAddress, and the result is posted
 * to UserExperienceVM.
 */
package com.briririx.customer.fragment.page

import arrow.core.None
import arrow.core.Some
import com.briririx.customer.model.Addressable
import com.briririx.customer.model.UserExperience
import com.briririx.customer.model.response.data.Address
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.syntax.toFlowable
import com.briririx.customer.viewmodel.UserExperienceVM
import com.briririx.customer.viewmodel.UserInfoVM
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

class ZoneSelectionLinkCompletable(private val fragment : HomeFragment) : Function<Any, CompletableSource> {
    override fun apply(it: Any): Completable {
        // firstElement takes only the current values, so later changes do not rerun this; if
        // either stream ends empty, nothing is opened and the Completable just completes.
        val experienceAndAddresses = fragment.viewModels.get(UserExperienceVM::class.java).experience().toFlowable(fragment).firstElement()
            .zipWith(
                fragment.viewModels.get(UserInfoVM::class.java).userInfo().toFlowable(fragment).firstElement().map {
                    // A user with no info counts as having no saved addresses.
                    when (it) {
                        is Some -> it.t.addresses as List<Address>
                        is None -> listOf()
                    }
                }, BiFunction<UserExperience, List<Address>, Pair<UserExperience, List<Address>>> { experience, addresses -> experience to addresses })

        return experienceAndAddresses.flatMapCompletable {
                val (experience, addresses) = it
                // Without saved addresses and without a postal address, the user has to pick a zone first
                val result = if (addresses.isNotEmpty() || (experience.addressable is Some && experience.addressable.t is Addressable.Postal)) {
                    Interaction(fragment)
                        .result(AddressesFragment.newInstance(true))
                        .map { Some(Addressable.Postal(it)) }
                } else {
                    Interaction(fragment)
                        .result(ZoneSelectionFragment.newInstance(ZoneSelectionFragment.Mode.FreshUser))
                        .map { Some(it.addressable) }
                }

                result
                    .map(experience::resetAddress)
                    .flatMapCompletable {
                        // Posting happens inside fromAction, so it runs only once a choice arrives
                        // and the Completable is subscribed.
                        Completable.fromAction {
                            fragment.viewModels.get(UserExperienceVM::class.java).postExperience(it)
                        }
                    }
            }
    }
}
