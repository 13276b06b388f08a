package com.briririx.customer.http

import android.content.Context
import android.widget.Toast
import com.briririx.customer.R
import com.briririx.customer.dialog.NoNetworkDialog
import com.briririx.customer.util.Interaction
import com.briririx.customer.util.RxUtils
import com.briririx.customer.util.Util
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * Network Guard
 */
object NetGuard {

    /**
     * Bypasses the operation if no network is present
     */
    class Bypass {

        /**
         * With no connection this completes empty, so the wrapped operation is never subscribed.
         */
        private fun bypass(): Maybe<Boolean> =
            Maybe.fromCallable { Util.hasConnection() }.filter { it }

        operator fun <T> invoke(s: Single<T>): Maybe<T> =
            bypass().flatMapSingleElement { s }

        operator fun <T> invoke(m: Maybe<T>): Maybe<T> =
            bypass().flatMap { m }

        operator fun invoke(c: Completable): Completable =
            bypass().flatMapCompletable { c }
    }

    /**
     * Shows a warning and bypasses the operation if no network is present
     */
    class Warn(private val ctx: Context) {

        private fun warn(): Maybe<Boolean> =
            Maybe.fromCallable { Util.hasConnection() }
                .filter { it }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    // Only an empty result completes here, meaning no connection. A connected
                    // check ends in onSuccess. The toast needs the main thread, hence the
                    // observeOn above.
                    Toast.makeText(ctx, R.string.general_no_internet_connection, Toast.LENGTH_SHORT).show()
                }

        operator fun <T> invoke(s: Single<T>): Maybe<T> =
            warn().flatMapSingleElement { s }

        operator fun <T> invoke(m: Maybe<T>): Maybe<T> =
            warn().flatMap { m }

        operator fun invoke(c: Completable): Completable =
            warn().flatMapCompletable { c }
    }

    /**
     * Requires the network before performing the operation
     */
    class Require(private val interaction: Interaction) {

        /**
         * Any error resubscribes from the connection check with no limit. A dialog result counts
         * as connected without checking again.
         */
        private fun require(): Single<Boolean> =
            Maybe.fromCallable { Util.hasConnection() }
                .filter { it }
                .switchIfEmpty(interaction.result(NoNetworkDialog()).map { true })
                .toSingle()
                .retry()

        operator fun <T> invoke(s: Single<T>): Single<T> =
            require().flatMap { s }

        operator fun <T> invoke(m: Maybe<T>): Maybe<T> =
            require().flatMapMaybe { m }

        operator fun invoke(c: Completable): Completable =
            require().flatMapCompletable { c }
    }

    /**
     * Requires the network before performing the operation utilizing the [IRetry]
     * mechanism but requiring interaction before manual retry
     */
    class RetryInteract(private val interaction: Interaction, private val iRetry: IRetry) {

        /**
         * The wrapped require
         */
        val require = Require(interaction)

        private fun awaitRetry(): Single<Unit> = iRetry.register().toSingleDefault(Unit)

        /**
         * Every error waits for the next retry() after a fresh register, then resubscribes from
         * the network check. Errors never reach the caller.
         */
        operator fun <T> invoke(s: Single<T>): Single<T> = require(s).let { it.retryWhen { it.switchMap { awaitRetry().toFlowable() } } }

        operator fun <T> invoke(m: Maybe<T>): Maybe<T> = require(m).let { it.retryWhen { it.switchMap { awaitRetry().toFlowable() } } }

        operator fun invoke(c: Completable): Completable = require(c).let { it.retryWhen { it.switchMap { awaitRetry().toFlowable() } } }

        /**
         * Allows a register right before the operation is resubscribed to
         *
         * Allows an easy position to request registration of retry
         */
        interface IRetry {

            /**
             * Registers the retry mechanism
             */
            fun register(): Completable
        }

        /**
         * Abstract implementation of [IRetry]
         */
        abstract class AbstractRetry : IRetry {

            /**
             * A retry is being requested
             */
            fun retry() {
                msgProcessor(Msg.Retry)
            }

            /**
             * Internal msgs
             */
            sealed class Msg {
                object Retry : Msg()
                object Register : Msg()
            }

            /**
             * Subscribing sends Register so registerEffect runs. Register emits nothing, so this
             * completes only on the first Unit that follows, which only a Retry produces.
             */
            override fun register(): Completable {
                return stream
                    .doOnSubscribe { msgProcessor(Msg.Register) }
                    .firstElement()
                    .ignoreElement()
            }

            /**
             * Until the create block runs on the main thread, and again after disposal, messages
             * go to this no-op and are lost.
             */
            var msgProcessor: (Msg) -> Unit = {}

            /**
             * BUFFER keeps messages queued, and flatMap with maxConcurrency 1 runs one effect at a
             * time in arrival order. publish().autoConnect(0) connects at construction and shares
             * one upstream among all register() callers, so a Retry emitted while nobody is
             * registered is dropped.
             */
            private val stream : Flowable<Unit> = Flowable.create<Msg>({ emitter ->
                msgProcessor = { msg ->
                    emitter.onNext(msg)
                }
                // On disposal the no-op is restored so later retry() calls do not reach a finished
                // emitter.
                RxUtils.disposable {
                    msgProcessor = { _ ->
                        // Ignore
                    }
                }.let { emitter.setDisposable(it) }
            }, BackpressureStrategy.BUFFER)
                .subscribeOn(AndroidSchedulers.mainThread())
                .flatMap({ msg ->
                    when (msg) {
                        is Msg.Retry -> Completable.fromAction { retryEffect() }
                            .andThen(Flowable.just(Unit))

                        is Msg.Register -> Completable.fromAction { registerEffect() }
                            .toFlowable<Unit>()
                    }.subscribeOn(AndroidSchedulers.mainThread())
                }, false, 1).publish().autoConnect(0)

            /**
             * The effect for when we register for a retry
             */
            protected abstract fun registerEffect()

            /**
             * The effect for when a retry is requested
             */
            protected abstract fun retryEffect()
        }
    }

    /**
     * Requires the network before performing the operation, retrying after
     * a fixed interval on error
     */
    class RetryInterval(
        private val interaction: Interaction,
        private val intervalMillis: Long = 1000
    ) {

        /**
         * The wrapped require
         */
        val require = Require(interaction)

        /**
         * Delay before each retry
         */
        val timer: Flowable<Long> = Flowable.timer(intervalMillis, TimeUnit.MILLISECONDS)

        /**
         * Each error waits intervalMillis (1000 ms by default) and resubscribes, with no limit.
         * The timer is cold, so every retry starts a fresh delay.
         */
        operator fun <T> invoke(s: Single<T>): Single<T> = require(s).let { it.retryWhen { it.switchMap { timer } } }

        operator fun <T> invoke(m: Maybe<T>): Maybe<T> = require(m).let { it.retryWhen { it.switchMap { timer } } }

        operator fun invoke(c: Completable): Completable = require(c).let { it.retryWhen { it.switchMap { timer } } }
    }
}
