/*
 * Callback contract for reporting that a given fragment has been fulfilled.
 */
package com.briririx.customer.util

import androidx.fragment.app.Fragment

interface FragmentFulfilledHandler {
    fun onFragmentFulfilled(fragment: Fragment)

}
