/*
 * Singleton error Consumer that swallows every Throwable passed to it, doing nothing.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.Consumer

internal object ExperienceAddressErrorHandler : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {}
}
