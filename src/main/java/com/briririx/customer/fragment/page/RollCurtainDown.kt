/*
 * Defers the fragment's rollCurtainDown call until the returned lambda runs.
 */
package com.briririx.customer.fragment.page

internal fun rollCurtainDown(fragment: MainFragment): () -> Unit = { fragment.rollCurtainDown() }
