/*
 * A transaction step that puts the given map fragment into the frameMapContainer slot, replacing
 * whatever fragment was there, and returns the same transaction for chaining.
 */
package com.briririx.customer.fragment.page

import androidx.fragment.app.FragmentTransaction
import com.google.android.gms.maps.SupportMapFragment
import com.briririx.customer.R

internal class ReplaceMapFragment(
        private val mapFragment: SupportMapFragment
) : (FragmentTransaction) -> FragmentTransaction {
    override fun invoke(p1: FragmentTransaction): FragmentTransaction =
            p1.replace(R.id.frameMapContainer, mapFragment)
}
