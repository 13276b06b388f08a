/*
 * Supplies a new FavoritesFragment on each call, never a shared instance.
 */
package com.briririx.customer.fragment.page

internal fun favoritesFragment(): () -> FavoritesFragment = { FavoritesFragment() }
