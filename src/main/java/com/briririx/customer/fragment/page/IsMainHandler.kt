/*
 * Tests whether a fragment can take categoryNavigator's MainFragment.Handler cast.
 */
package com.briririx.customer.fragment.page

import androidx.fragment.app.Fragment

internal fun Fragment.isMainHandler(): Boolean = this is MainFragment.Handler
