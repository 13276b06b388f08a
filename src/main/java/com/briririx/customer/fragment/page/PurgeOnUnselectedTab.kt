/*
 * For a tab the user left, returns the fragment's purge Completable for that tab's index, so
 * ResolvePathTabs can chain it.
 */
package com.briririx.customer.fragment.page

import com.google.android.material.tabs.TabLayout

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function

class PurgeOnUnselectedTab(private val resolver: ResolvePathTabs) : Function<TabLayout.Tab, CompletableSource> {
    override fun apply(it: TabLayout.Tab): Completable {
        return resolver.fragment.purge(it.position)
    }
}
