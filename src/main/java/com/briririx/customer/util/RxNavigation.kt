/*
 * Exposes fragment transactions on one container as Completables, so callers can chain pushes and
 * deep links in order.
 */
package com.briririx.customer.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import arrow.core.curry
import arrow.data.NonEmptyList
import com.briririx.customer.util.syntax.purge
import com.briririx.customer.util.syntax.rxTransaction
import io.reactivex.Completable

class RxNavigation(val containerId: Int, val fragmentManager: FragmentManager) {

    /**
     * Currying binds containerId as the first argument, leaving a function of the transaction
     * only.
     */
    private fun rxTransaction(f: (Int, FragmentTransaction) -> FragmentTransaction): Completable
            = fragmentManager.rxTransaction(f.curry()(containerId))

    fun navigateTo(fragment: Fragment): Completable =
        rxTransaction { id, frTr ->
            frTr
                .add(id, fragment, fragment.javaClass.name)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .addToBackStack(fragment.javaClass.name)
        }

    /**
     * andThen starts each push only after the previous one completes, so the back stack order
     * matches the list order.
     */
    fun deepNavigateTo(fragments: List<Fragment>): Completable =
        fragments.fold(Completable.complete(), { rs, fr ->
            rs.andThen(navigateTo(fr))
        })

    /**
     * The head replaces the container content without a back-stack entry; only the tail fragments
     * become poppable entries.
     */
    fun deeplinkTo(nel: NonEmptyList<Fragment>): Completable =
        fragmentManager.purge()
            .andThen(rxTransaction { id, frTr ->
                frTr.replace(id, nel.head)
            })
            .andThen(deepNavigateTo(nel.tail))
}
