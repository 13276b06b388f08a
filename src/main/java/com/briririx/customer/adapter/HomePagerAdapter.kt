/*
 * Builds each pager page by calling the factory at its position, so every getItem call creates a
 * new fragment.
 */
package com.briririx.customer.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class HomePagerAdapter(
        fm: FragmentManager,
        val items: List<() -> Fragment>
) : SmartFragmentStatePagerAdapter(fm) {
    override fun getItem(position: Int): Fragment = items[position]().apply {
        retainInstance = true
    }

    override fun getCount(): Int = items.size
}
