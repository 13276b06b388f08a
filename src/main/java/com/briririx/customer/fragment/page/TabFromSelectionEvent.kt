/*
 * Pulls the tab out of a selection event, so later steps such as PurgeOnUnselectedTab can read its
 * position.
 */
package com.briririx.customer.fragment.page

import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.support.design.widget.TabLayoutSelectionEvent

import io.reactivex.functions.Function

object TabFromSelectionEvent : Function<TabLayoutSelectionEvent,TabLayout.Tab>{
    override fun apply(it: TabLayoutSelectionEvent): TabLayout.Tab {
        return it.tab()
    }
}
