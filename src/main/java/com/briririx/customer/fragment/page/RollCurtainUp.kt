/*
 * Defers the fragment's rollCurtainUp call until the returned lambda runs.
 */
package com.briririx.customer.fragment.page

internal fun rollCurtainUp(fragment: MainFragment): () -> Unit = { fragment.rollCurtainUp() }
