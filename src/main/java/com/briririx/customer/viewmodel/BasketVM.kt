/*
 * Keeps the shopping basket in Storage and in LiveData. Every change goes through a serialized
 * processor. Each distinct basket is written to storage on the IO scheduler and set on the
 * LiveData on the main thread. latest() falls back to storage and feeds that value back in. edit()
 * transforms the latest basket on a computation thread.
 */
package com.briririx.customer.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.briririx.customer.model.Basket
import com.briririx.customer.util.Storage
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import io.reactivex.schedulers.Schedulers

class BasketVM(private val app: Application) : AndroidViewModel(app) {
    val storage = Storage.getInstance()
    /**
     * Serialized so onNext may come from several threads, such as edit on computation and callers
     * on main.
     */
    private val updateProcessor: FlowableProcessor<Basket> = PublishProcessor.create<Basket>().toSerialized()

    // Each update is persisted and published to the live data, one at a time.
    private val sub: Disposable = updateProcessor
        .onBackpressureBuffer()
        .observeOn(Schedulers.computation())
        .distinctUntilChanged()
        .flatMapCompletable({ b ->
            Completable.merge(
                listOf(
                    storage.completable { basket = b }.subscribeOn(Schedulers.io()),
                    Completable.fromAction { basket.value = b }.subscribeOn(AndroidSchedulers.mainThread())
                )
            )
        }, false, 1).subscribe()

    internal val basket = MutableLiveData<Basket>()

    /**
     * The LiveData is filled asynchronously, so calls made before delivery read storage again and
     * push it again; distinctUntilChanged drops the equal repeats.
     */
    fun latest(): Basket = basket.value ?: storage.basket.also { basket(it) }

    fun basket(): LiveData<Basket> {
        latest()
        return basket
    }

    fun basket(b: Basket) = updateProcessor.onNext(b)

    /**
     * Errors thrown by f are rethrown from onError instead of being swallowed.
     */
    fun edit(f: (Basket) -> Basket): Disposable = Single.fromCallable { f(latest()) }
        .subscribeOn(Schedulers.computation())
        .subscribe(this::basket) { throw it }

    override fun onCleared() {
        // The pipeline is disposed before the processor completes, so completion triggers no
        // further writes.
        sub.dispose()
        updateProcessor.onComplete()
        super.onCleared()
    }
}
