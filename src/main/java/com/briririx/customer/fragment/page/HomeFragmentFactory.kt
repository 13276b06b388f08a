/*
 * Supplies a new HomeFragment on each call, never a shared instance.
 */
package com.briririx.customer.fragment.page

internal fun homeFragment(): () -> HomeFragment = { HomeFragment() }
