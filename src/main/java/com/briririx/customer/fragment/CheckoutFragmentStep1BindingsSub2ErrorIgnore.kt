package com.briririx.customer.fragment

import io.reactivex.functions.Consumer

private object CheckoutFragmentStep1BindingsSub2ErrorIgnore : Consumer<Throwable> {
    /**
     * Discards any error without logging or rethrowing it.
     */
    override fun accept(t: Throwable?) {        }
}
