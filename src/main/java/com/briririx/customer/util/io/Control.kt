/*
 * Wraps a no-argument action and an optional RxJava scheduler, and turns the action into a lazy
 * Single, Maybe or Completable. The factories choose the io pool, the Android main thread, or no
 * scheduler. Each conversion applies subscribeOn only when a scheduler is set.
 */
package com.briririx.customer.util.io

import arrow.core.toOption
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

data class Control(val action: () -> Unit, val scheduler: Scheduler?) {
    companion object {
        fun ioThread(block: () -> Unit): Control {
            return Control(block, Schedulers.io())
        }

        fun mainThread(block: () -> Unit): Control {
            return Control(block, AndroidSchedulers.mainThread())
        }

        /**
         * Lets Control(block) build a control without a scheduler, so conversions run on whichever
         * thread subscribes.
         */
        operator fun invoke(block: () -> Unit): Control {
            return Control(block, null)
        }
    }

    /**
     * The action runs only on subscription, and again for each new subscription; with a null
     * scheduler it runs on the subscribing thread.
     */
    fun toSingle(): Single<Unit> {
        return Single
                .fromCallable { action() }
                .let { s -> scheduler.toOption().fold({ s }, s::subscribeOn) }
    }

    /**
     * The callable returns a non-null Unit, so this Maybe emits Unit as a success rather than
     * completing empty.
     */
    fun toMaybe(): Maybe<Unit> {
        return Maybe
                .fromCallable { action() }
                .let { s -> scheduler.toOption().fold({ s }, s::subscribeOn) }
    }

    fun toCompletable(): Completable {
        return Completable
                .fromCallable { action() }
                .let { s -> scheduler.toOption().fold({ s }, s::subscribeOn) }
    }
}
