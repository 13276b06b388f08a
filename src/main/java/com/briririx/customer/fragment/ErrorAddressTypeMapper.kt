/*
 * Maps any non-empty list of form error messages to a Single failing with a bare
 * IllegalStateException; the messages are discarded.
 */
package com.briririx.customer.fragment

import arrow.data.NonEmptyList
import io.reactivex.Single

object ErrorAddressTypeMapper : Function1<NonEmptyList<String>, Single<CheckoutFragmentStep2.AddressType>> {
    override fun invoke(errors: NonEmptyList<String>): Single<CheckoutFragmentStep2.AddressType> =
        Single.error(IllegalStateException())
}
