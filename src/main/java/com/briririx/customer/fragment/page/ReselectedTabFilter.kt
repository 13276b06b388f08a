/*
 * Lets only reselection events through, that is, taps on the tab that is already selected; select
 * and unselect events are dropped.
 */
package com.briririx.customer.fragment.page

import com.jakewharton.rxbinding2.support.design.widget.TabLayoutSelectionEvent
import com.jakewharton.rxbinding2.support.design.widget.TabLayoutSelectionReselectedEvent

import io.reactivex.functions.Predicate

object ReselectedTabFilter : Predicate<TabLayoutSelectionEvent> {
    override fun test(it: TabLayoutSelectionEvent): Boolean {
        return  it is TabLayoutSelectionReselectedEvent
    }
}
