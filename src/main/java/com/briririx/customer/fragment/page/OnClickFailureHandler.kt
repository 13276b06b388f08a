/*
 * An Rx error Consumer whose accept does nothing, so any Throwable passed to it is dropped.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.Consumer

private object OnClickFailureHandler : Consumer<Throwable> {
    override fun accept(e: Throwable?) {
    }
}
