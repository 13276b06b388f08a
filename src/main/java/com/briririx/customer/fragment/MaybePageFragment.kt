/*
 * Shows a fragment as a back-stack page and exposes its outcome as a Maybe. maybe() adds the page,
 * then waits on result, and removes the page once a value arrives, result completes empty, or the
 * subscriber disposes. The page settles result through onSuccess or onComplete, and each of these
 * also dismisses it. onDestroy completes result, so a page destroyed without answering yields an
 * empty Maybe.
 */
package com.briririx.customer.fragment

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.briririx.customer.fragment.page.BaseFragment
import com.briririx.customer.util.syntax.ignore
import com.briririx.customer.util.syntax.rxTransaction
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.subjects.CompletableSubject
import io.reactivex.subjects.MaybeSubject

abstract class MaybePageFragment<T : Any> : BaseFragment() {

    private val result = MaybeSubject.create<T>()
    private val dismissSubject = CompletableSubject.create()

    fun onSuccess(t: T) {
        result.onSuccess(t)
        dismiss()
    }

    fun onComplete() {
        result.onComplete()
        dismiss()
    }

    /**
     * Does nothing while the fragment is detached. A failed pop is ignored so that the remove
     * transaction still runs.
     */
    private fun dismiss() =
        fragmentManager?.let { manager ->
            val dismiss =
                Completable.fromAction { manager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE) }
                    .onErrorComplete()
                    .andThen(manager.rxTransaction { remove(this@MaybePageFragment) })
            dismiss.subscribe(Action { dismissSubject.onComplete() }, NoOpErrorConsumer).ignore()
        }

    /**
     * After onSuccess this completion has no effect, because a MaybeSubject keeps only its first
     * terminal signal.
     */
    override fun onDestroy() {
        result.onComplete()
        dismissSubject.onComplete()
        super.onDestroy()
    }

    fun maybe(manager: FragmentManager, tag: String, containerId: Int): Maybe<T> {
        return manager.rxTransaction {
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            add(containerId, this@MaybePageFragment, tag)
            addToBackStack(tag)
        }
            .andThen(result.flatMap { remove(tag, manager).andThen(Maybe.just(it)) }
                .switchIfEmpty(remove(tag, manager).toMaybe()))
            .doOnDispose { remove(tag, manager).subscribe() }
    }

    /**
     * The pop runs on the main thread. Any error is swallowed, so removing a page that is already
     * gone never fails the Maybe.
     */
    private fun remove(tag: String, manager: FragmentManager): Completable {
        val disappear =
            Completable.fromAction { manager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE) }
                .subscribeOn(AndroidSchedulers.mainThread())
        val removeFromFM = manager.rxTransaction { remove(this@MaybePageFragment) }
        return disappear
            .andThen(removeFromFM)
            .onErrorComplete()
    }
}
