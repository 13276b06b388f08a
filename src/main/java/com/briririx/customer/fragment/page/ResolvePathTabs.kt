/*
 * Once a category path is resolved, applies it to the tab pager and then keeps reacting to tab
 * events until disposed. Unselecting a tab purges that tab; reselecting one purges it and updates
 * the stored position.
 */
package com.briririx.customer.fragment.page

import com.jakewharton.rxbinding2.support.design.widget.RxTabLayout
import com.jakewharton.rxbinding2.support.design.widget.TabLayoutSelectionEvent
import com.briririx.customer.R

import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

class ResolvePathTabs(val fragment: CategoriesPagerFragment) : Function<CategoriesPagerFragment.CategoryRootPath, CompletableSource> {

    override fun apply(s: CategoriesPagerFragment.CategoryRootPath): Completable {

        // One shared subscription to the tab listener feeds both branches; buffering holds events
        // while a purge is still running.
        val sharedSelectionEvents : Flowable<TabLayoutSelectionEvent> = RxTabLayout.selectionEvents(fragment.requireView().findViewById(R.id.tabs)).toFlowable(BackpressureStrategy.BUFFER).share()


        // purges run one at a time, in the order the tabs were left
        val purgeOnUnselect =  sharedSelectionEvents
            .filter(UnselectedTabFilter)
            .map(TabFromSelectionEvent)
            .flatMapCompletable(PurgeOnUnselectedTab(this), false, 1)

        // switchMap drops an unfinished update when the user reselects again, so only the latest
        // tap completes.
        val updatePosOnReselect = sharedSelectionEvents
            .filter(ReselectedTabFilter)
            .map(ReselectedTabPosition)
            .switchMapCompletable(UpdatePositionOnReselect(this, s))



        return Completable.fromAction(ApplyCategoriesAction(this,s)).subscribeOn(AndroidSchedulers.mainThread()).andThen(Completable.merge(listOf(purgeOnUnselect,updatePosOnReselect)))
    }


}
