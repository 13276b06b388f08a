/*
 * Applies a resolved category path to the pager screen: new categories go into the adapter, the
 * tabs are rebuilt, then the pager jumps to the path's position.
 */
package com.briririx.customer.fragment.page

import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.briririx.customer.R

import io.reactivex.functions.Action

class ApplyCategoriesAction(val resolver: ResolvePathTabs,val s: CategoriesPagerFragment.CategoryRootPath) : Action {

    override fun run() {


        resolver.fragment.getAdapter().categories = s.mainCategoryPresentables
        resolver.fragment.getAdapter().notifyDataSetChanged()
        // Tabs are relinked after notifyDataSetChanged so they see the new page count; false turns
        // off auto refresh, hence the explicit updateTabs call next.
        resolver.fragment.requireView().findViewById<TabLayout>(R.id.tabs).setupWithViewPager(resolver.fragment.requireView().findViewById<ViewPager>(R.id.pager),false)
        resolver.fragment.getAdapter().updateTabs(resolver.fragment.requireView().findViewById(R.id.tabs))





        resolver.fragment.requireView().findViewById<ViewPager>(R.id.pager).apply {
            currentItem = s.position
        }


    }

}
