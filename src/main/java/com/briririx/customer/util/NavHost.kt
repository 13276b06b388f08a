/*
 * Supplies the container view id that Interaction passes to page fragments.
 */
package com.briririx.customer.util

import androidx.annotation.IdRes

interface NavHost {
    @IdRes
    fun containerId() : Int
}
