package com.briririx.customer.fragment

import io.reactivex.functions.Function

internal class Step2CountdownRemaining(private val startValue: Long) :
    Function<Long, Long> {
    /**
     * Remaining is startValue minus ticks, e.g. 60 - 15 = 45; past startValue it goes negative.
     */
    override fun apply(t: Long): Long = startValue - t
}
