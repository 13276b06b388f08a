/*
 * Supplies a ViewPager with a fixed list of onboarding pages, returning the page at each position
 * and the list's size as the page count.
 */
package com.briririx.customer.adapter

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.briririx.customer.fragment.page.OnboardingFragment

class OnboardingPageAdapter(fm: FragmentManager, val fragments: List<OnboardingFragment.Page>) :
        FragmentPagerAdapter(fm) {

    override fun getItem(position: Int): OnboardingFragment.Page = fragments[position]

    override fun getCount(): Int = fragments.size
}
