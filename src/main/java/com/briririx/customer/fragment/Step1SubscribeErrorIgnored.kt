/*
 * Subscription error consumer that silently drops every Throwable it receives.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Consumer

private object Step1SubscribeErrorIgnored : Consumer<Throwable> {
    override fun accept(e: Throwable) {
    }
}
