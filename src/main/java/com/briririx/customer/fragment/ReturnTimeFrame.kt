/*
 * Mapper that ignores its input and always returns the TimeFrame it was built with.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.legacy.server_requests.TimeFrame

import io.reactivex.functions.Function

internal class ReturnTimeFrame(val frame: TimeFrame) : Function<Any, TimeFrame> {
    override fun apply(t: Any): TimeFrame = frame
}
