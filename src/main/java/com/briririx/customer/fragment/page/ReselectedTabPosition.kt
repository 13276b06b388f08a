/*
 * Reads the index of the tab carried by a selection event; it is used after filtering to
 * reselections.
 */
package com.briririx.customer.fragment.page

import com.jakewharton.rxbinding2.support.design.widget.TabLayoutSelectionEvent

import io.reactivex.functions.Function

object ReselectedTabPosition : Function<TabLayoutSelectionEvent, Int> {

    override fun apply(it: TabLayoutSelectionEvent): Int {
        return it.tab().position
    }

}
