/*
 * Turns results pushed by a fragment into a Flowable. stream subscribes the caller to a
 * PublishProcessor before it runs the replace transaction, because a PublishProcessor drops values
 * emitted while it has no subscriber. Results arrive through onNext and end on onComplete or when
 * the fragment is destroyed.
 */
package com.briririx.customer.fragment.component

import android.annotation.SuppressLint
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.briririx.customer.fragment.page.BaseFragment
import com.briririx.customer.util.RxUtils
import com.briririx.customer.util.syntax.ignore
import com.briririx.customer.util.syntax.rxTransaction

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.processors.PublishProcessor

@SuppressLint("CheckResult")
abstract class StreamingComponent<T> : BaseFragment() {
    private val result = PublishProcessor.create<T>()

    protected fun onNext(value: T) = result.onNext(value)

    protected fun onComplete() = result.onComplete()

    override fun onDestroy() {
        // A processor that has already completed ignores this second completion, so subclasses may
        // call onComplete earlier.
        result.onComplete()
        super.onDestroy()
    }

    // Places this component into the container and relays its results until it completes.
    fun stream(
        manager: FragmentManager,
        @IdRes containerId: Int,
        options: FragmentTransaction.() -> FragmentTransaction
    ): Flowable<T> = Flowable
            .create<T>({ emitter ->
                val disposable = result.subscribe(emitter::onNext, emitter::onError, emitter::onComplete)
                // Disposing the returned Flowable ends the inner processor subscription.
                emitter.setDisposable(RxUtils.disposable { disposable.dispose() })

                manager.rxTransaction {
                    // options runs on the transaction after replace, and the transaction it
                    // returns is what this block yields.
                    replace(containerId, this@StreamingComponent).let(options)
                }.subscribe({}, emitter::onError).ignore()
            }, BackpressureStrategy.MISSING)
            .subscribeOn(AndroidSchedulers.mainThread())
}
