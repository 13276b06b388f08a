/*
 * Bridges LiveData and Reactive Streams publishers through LiveDataReactiveStreams, wrapping the
 * publisher as an RxJava Flowable or Observable.
 */
package com.briririx.customer.util.syntax

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams

import io.reactivex.Flowable
import io.reactivex.Observable

import org.reactivestreams.Publisher

/**
 * Values are delivered only while lifecycleOwner is active.
 */
fun <T> LiveData<T>.toFlowable(lifecycleOwner: LifecycleOwner): Flowable<T> =
        Flowable.fromPublisher(LiveDataReactiveStreams.toPublisher(lifecycleOwner, this))

fun <T> LiveData<T>.toObservable(lifecycleOwner: LifecycleOwner): Observable<T> =
        Observable.fromPublisher(LiveDataReactiveStreams.toPublisher(lifecycleOwner, this))

/**
 * The publisher is subscribed only while the LiveData has active observers.
 */
fun <T> Publisher<T>.toLiveData(): LiveData<T> =
        LiveDataReactiveStreams.fromPublisher(this)
