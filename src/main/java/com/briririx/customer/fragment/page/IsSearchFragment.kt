/*
 * Tests whether a fragment can take focusSearchAction's SearchFragment cast.
 */
package com.briririx.customer.fragment.page

import androidx.fragment.app.Fragment

internal fun Fragment.isSearchFragment(): Boolean = this is SearchFragment
