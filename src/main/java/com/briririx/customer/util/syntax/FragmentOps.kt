/*
 * Wraps fragment work in Rx types scheduled on the main thread: transactions run to completion
 * inside a Completable, and awaitActivation emits a fragment once it is created.
 */
package com.briririx.customer.util.syntax

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.briririx.customer.util.RxUtils

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Prefers the enclosing fragment and falls back to the activity, which must be non-null.
 */
fun Fragment.parent() = parentFragment ?: activity!!

fun FragmentManager.rxTransaction(f: FragmentTransaction.() -> FragmentTransaction): Completable =
        Completable.fromAction {
            // Allowing state loss avoids an exception when committing after state is saved.
            f(beginTransaction()).commitAllowingStateLoss()
            // Applies the commit synchronously, so completion means the transaction has run.
            executePendingTransactions()
        }.subscribeOn(AndroidSchedulers.mainThread())

fun <T: Fragment> T.awaitActivation(): Single<T> = Single.create {
    val activeStates = listOf(Lifecycle.State.CREATED, Lifecycle.State.RESUMED, Lifecycle.State.STARTED)

    if (activeStates.contains(lifecycle.currentState))
        it.onSuccess(this)
    else {
        val observer = object: LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun onCreate() = it.onSuccess(this@awaitActivation)
        }

        // Disposal detaches the observer from the lifecycle.
        it.setDisposable(RxUtils.disposable {
            lifecycle.removeObserver(observer)
        })
        lifecycle.addObserver(observer)
    }
}
