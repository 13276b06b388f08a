/*
 * Error consumer that accepts any Throwable and discards it without further effect.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Consumer

private object Step1PhoneErrorIgnored : Consumer<Throwable> {
    override fun accept(e: Throwable) {
    }
}
