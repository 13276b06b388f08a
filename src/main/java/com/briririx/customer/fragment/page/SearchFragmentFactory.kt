/*
 * Supplies a new SearchFragment on each call, never a shared instance.
 */
package com.briririx.customer.fragment.page

internal fun searchFragment(): () -> SearchFragment = { SearchFragment() }
