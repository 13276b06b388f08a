package com.briririx.customer.util

/**
 * Calling defaultAction runs the pop that would otherwise happen.
 */
interface OverridesBackpress {
    /**
     * Override this method to hook up back-press listeners.
     * @return true if back press was handled, else false (used by [Navigation.popBackStackDeep])
     */
    fun onBackPressed(defaultAction: () -> Boolean): Boolean
}
