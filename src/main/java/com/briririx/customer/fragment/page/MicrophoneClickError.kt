/*
 * No-op error consumer: microphone-click errors are dropped without logging or rethrowing.
 */
package com.briririx.customer.fragment.page

import io.reactivex.functions.Consumer

internal object MicrophoneClickError : Consumer<Throwable> {
    override fun accept(e: Throwable) = Unit
}
