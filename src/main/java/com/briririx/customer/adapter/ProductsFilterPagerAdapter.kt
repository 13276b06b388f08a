/*
 * Supplies one ManagerFragment page per main category to a view pager and styles the matching
 * tabs. Pages are built lazily in getItem and cached by position until destroyItem drops them.
 * getItemPosition answers POSITION_NONE, so after categories is replaced and the pager is
 * notified, every page is rebuilt. As a tab selection handler it clears a page's child back stack
 * when its tab is unselected. updateTabs reads categories by tab index, so it needs at least as
 * many categories as the layout has tabs.
 */
package com.briririx.customer.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.support.design.widget.TabLayoutSelectionEvent
import com.jakewharton.rxbinding2.support.design.widget.TabLayoutSelectionUnselectedEvent
import com.squareup.picasso.Picasso
import com.briririx.customer.R
import com.briririx.customer.fragment.CategoryProducts.ManagerFragment
import com.briririx.customer.fragment.page.CategoriesPagerFragment
import com.briririx.customer.model.response.data.MainCategoryPresentable
import com.briririx.customer.util.Util

class ProductsFilterPagerAdapter(
        fm: FragmentManager, var categories: List<MainCategoryPresentable>
) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT),
        CategoriesPagerFragment.TabEventHandler {

    /**
     * Maps a pager position to the live page created for it, so tab events can reach a page by tab
     * position; only pages not yet destroyed are present.
     */
    private val productsFragments = LinkedHashMap<Int, ManagerFragment>()

    /**
     * Returns the cached page, or builds one for the category's id and caches it under this
     * position.
     */
    override fun getItem(position: Int): Fragment = productsFragments[position]
            ?: categories[position].let {
                ManagerFragment.newInstance(it.id())
                        .also { productsFragments[position] = it }
            }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Dropping the entry keeps the map limited to live pages; a later getItem for this
        // position builds a fresh fragment.
        productsFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    /**
     * A tab that is left drops the subcategory lists pushed on its page, so it reopens at the
     * main category.
     */
    override fun onTabSelectionEvent(e: TabLayoutSelectionEvent) {
        // Only unselected events act. The isAdded check keeps childFragmentManager from being read
        // on a detached fragment, where it would throw, and popping with a null name and INCLUSIVE
        // empties the whole child back stack.
        if (e is TabLayoutSelectionUnselectedEvent) productsFragments[e.tab().position]
                ?.takeIf { it.isAdded }
                ?.childFragmentManager
                ?.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    /**
     * A new categories list only shows after the pager is notified of the change.
     */
    override fun getCount(): Int = categories.size

    /**
     * Pages are kept by category id, so another store's categories do not reuse the page of the
     * category that stood at the same position.
     */
    override fun getItemId(position: Int): Long = categories[position].id().toLong()

    /**
     * The title is resolved with the context from Util, not a view's context.
     */
    override fun getPageTitle(position: Int): CharSequence? = categories[position].name(Util.getContext())

    override fun getItemPosition(`object`: Any): Int {
        // Marks every page as gone on each data change, so all pages are recreated rather than
        // reused.
        return PagerAdapter.POSITION_NONE
    }

    /**
     * Inflates tab_category only for tabs without a custom view, then rebinds image and name on
     * every call, so calling again after a category change refreshes the tabs; getTabAt is
     * asserted non-null because i stays below tabCount.
     */
    fun updateTabs(tabLayout: TabLayout) = tabLayout.run {
        for (i in 0 until tabCount) {
            val category = categories[i]
            getTabAt(i)!!.also {
                if (it.customView == null) {
                    it.customView = LayoutInflater.from(context)
                            .inflate(R.layout.tab_category, this, false)
                }
            }.customView!!.run {
                categoryImgUrl(findViewById(R.id.imgTabIcon), category)
                categoryName(findViewById(R.id.tvTabText), category)
            }
        }
    }

    private fun categoryImgUrl(view: ImageView, cat: MainCategoryPresentable) = view.run {
        // fit waits until the view is measured and then scales the image to its bounds, keeping
        // the whole picture visible through centerInside.
        Picasso.get().load(cat.imgUrl(context))
                .centerInside()
                .fit()
                .into(view)
    }

    private fun categoryName(view: TextView, cat: MainCategoryPresentable) = view.run {
        text = cat.name(context)
    }
}
