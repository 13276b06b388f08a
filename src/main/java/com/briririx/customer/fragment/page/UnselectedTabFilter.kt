/*
 * Passes only events for a tab losing selection; ResolvePathTabs uses it to purge the tab the user
 * just left.
 */
package com.briririx.customer.fragment.page

import com.jakewharton.rxbinding2.support.design.widget.TabLayoutSelectionEvent
import com.jakewharton.rxbinding2.support.design.widget.TabLayoutSelectionUnselectedEvent

import io.reactivex.functions.Predicate

object UnselectedTabFilter : Predicate<TabLayoutSelectionEvent> {
    override fun test(it: TabLayoutSelectionEvent): Boolean {

        return it is TabLayoutSelectionUnselectedEvent

    }
}
