/*
 * Finds a fragment already held by the pager's FragmentManager that matches a predicate and emits
 * it as an Rx Maybe. Fragments in CREATED, STARTED or RESUMED state are emitted at once, and any
 * other state waits on awaitActivation.
 */
package com.briririx.customer.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Lifecycle
import arrow.syntax.collections.firstOption
import com.briririx.customer.util.syntax.awaitActivation
import com.briririx.customer.util.syntax.toMaybe
import io.reactivex.Maybe
import io.reactivex.Single

abstract class SmartFragmentStatePagerAdapter(private val fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    /**
     * The fragment list is read on subscription, not on call, so each subscriber sees the
     * manager's current fragments, and only the first match is used.
     */
    fun getRegisteredFragmentCreated(pred: (Fragment) -> Boolean): Maybe<Fragment> =
            Maybe.fromCallable { fragmentManager.fragments.firstOption(pred) }
                    .flatMap { it.toMaybe() }
                    .flatMapSingleElement {
                        // Only INITIALIZED and DESTROYED fall through to awaitActivation.
                        when (it.lifecycle.currentState) {
                            Lifecycle.State.CREATED -> Single.just(it)
                            Lifecycle.State.RESUMED -> Single.just(it)
                            Lifecycle.State.STARTED -> Single.just(it)
                            else -> it.awaitActivation()
                        }
                    }

}
