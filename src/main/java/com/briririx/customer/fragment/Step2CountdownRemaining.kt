package com.briririx.customer.fragment

import io.reactivex.functions.Function

internal class Step2CountdownRemaining(private val cd: Long) :
    Function<Long, Long> {
    /**
     * Remaining is cd minus ticks, e.g. 60 - 15 = 45; past cd it goes negative.
     */
    override fun apply(t: Long): Long = cd - t
}
