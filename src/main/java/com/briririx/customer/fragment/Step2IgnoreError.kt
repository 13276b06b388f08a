/*
 * No-op error consumer; it accepts a nullable Throwable and ignores it.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Consumer

private val Step2IgnoreError = object : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
    }
}
