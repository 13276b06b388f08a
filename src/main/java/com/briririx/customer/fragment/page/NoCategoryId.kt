/*
 * Function object that always returns -1, the same id FallbackRootPath uses.
 */
package com.briririx.customer.fragment.page

internal object NoCategoryId : () -> Int {
    override fun invoke(): Int = -1
}
