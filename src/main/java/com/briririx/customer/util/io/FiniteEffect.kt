package com.briririx.customer.util.io

import arrow.core.toOption
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Scheduler
import io.reactivex.Single
import kotlin.Pair

/**
 * This class is used to orchestrate RxJava observables with on/off effects. It runs the `on`
 * control's action to notify the beginning of a stream of data. After the stream reaches its end,
 * the `off` control's action is called either on completion or error handling. The `doOnDispose`
 * calls attached to the observables make sure `off` also runs when the stream is disposed.
 *
 * @property on The control run before the wrapped source is subscribed
 * @property off The control run after the wrapped source ends
 */
class FiniteEffect(private val on: Control, private val off: Control) {

    /**
     * @return A pair of controls
     */
    fun controls(): Pair<Control, Control> {
        return on to off
    }

    /**
     * Wrap the given source in the set of on/off effects
     * @param source The single to wrap
     * @return A wrapped source
     */
    fun <T> single(source: Single<T>): Single<T> {
        // Order matters: subscribeOn makes on.action and the source subscription run on on's
        // scheduler; observeOn after flatMap moves the success and error callbacks, and so
        // off.action, onto off's scheduler; unsubscribeOn does the same for off.action on
        // disposal.
        return Single
            .fromCallable { on.action() }
            .let(::onSubscription)
            .flatMap { source }
            .let(::offObservation)
            .doOnSuccess { off.action() }
            .doOnError { off.action() }
            .doOnDispose { off.action() }
            .let { s -> off.scheduler.toOption().fold({ s }, s::unsubscribeOn) }
    }

    /**
     * A Maybe can end empty with neither success nor error, so doOnComplete is also needed to run
     * off.
     */
    fun <T> maybe(source: Maybe<T>): Maybe<T> {
        return Maybe
            .fromCallable { on.action() }
            .let(::onSubscription)
            .flatMap { source }
            .let(::offObservation)
            .doOnSuccess { off.action() }
            .doOnError { off.action() }
            .doOnComplete { off.action() }
            .doOnDispose { off.action() }
            .let { s -> off.scheduler.toOption().fold({ s }, s::unsubscribeOn) }
    }

    /**
     * The andThen step runs off only after the source completes, on off's scheduler; an error
     * skips it and reaches doOnError instead.
     */
    fun completable(source: Completable): Completable {
        return Completable
            .fromCallable { on.action() }
            .let(::onSubscription)
            .andThen(source)
            .let(::offObservation)
            .andThen(Completable.fromCallable { off.action() })
            .doOnError { off.action() }
            .doOnDispose { off.action() }
            .let { s -> off.scheduler.toOption().fold({ s }, s::unsubscribeOn) }
    }

    /**
     * Take a function and returns a single wrapping this function
     * @param f A fucntion to wrap in a single
     *
     * @return A single containing the function's effect
     */
    fun <T> runnable(f: () -> T): Single<T> {
        // f is invoked after on.action, on on's scheduler, and before off.action.
        return Single
            .fromCallable { f.invoke() }
            .let(::single)
    }

    /**
     * Adds the `on` scheduler to the given source if any has been set
     * @param source The source to compose with
     * @return The composed source
     */
    private fun <T> onSubscription(source: Single<T>): Single<T> {
        // With a null scheduler the source is returned unchanged and subscribes on the caller's
        // thread.
        return on.scheduler
            .toOption()
            .fold({ source }, source::subscribeOn)
    }

    /**
     * Adds the `off` scheduler to the given source if any has been set
     * @param source The source to compose with
     * @return The composed source
     */
    private fun <T> offObservation(source: Single<T>): Single<T> {
        // With a null scheduler, emissions stay on whichever thread the source emits them.
        return off.scheduler
            .toOption()
            .fold({ source }, source::observeOn)
    }

    /**
     * Adds the `on` scheduler to the given source if any has been set
     * @param source The source to compose with
     * @return The composed source
     */
    private fun <T> onSubscription(source: Maybe<T>): Maybe<T> {
        return on.scheduler
            .toOption()
            .fold({ source }, source::subscribeOn)
    }

    /**
     * Adds the `off` scheduler to the given source if any has been set
     * @param source The source to compose with
     * @return The composed source
     */
    private fun <T> offObservation(source: Maybe<T>): Maybe<T> {
        return off.scheduler
            .toOption()
            .fold({ source }, source::observeOn)
    }

    /**
     * Adds the `on` scheduler to the given source if any has been set
     * @param source The source to compose with
     * @return The composed source
     */
    private fun onSubscription(source: Completable): Completable {
        return on.scheduler
            .toOption()
            .fold({ source }, source::subscribeOn)
    }

    /**
     * Adds the `off` scheduler to the given source if any has been set
     * @param source The source to compose with
     * @return The composed source
     */
    private fun offObservation(source: Completable): Completable {
        return off.scheduler
            .toOption()
            .fold({ source }, source::observeOn)
    }

    /**
     * Accepts the pair from controls(), so one effect's controls can build another.
     */
    constructor(p: Pair<Control, Control>) : this(p.first, p.second)

    /**
     * Both actions are placed on the Android main thread.
     */
    constructor(onBlock: () -> Unit, offBlock: () -> Unit) : this(Control.mainThread(onBlock), Control.mainThread(offBlock))

    companion object {
        fun empty(): FiniteEffect {
            // The actions do nothing but still run on the main thread.
            return FiniteEffect({}, {})
        }
    }
}

/**
 * Runs other first, then this, matching the order of function composition.
 */
fun (() -> Unit).compose(other: () -> Unit): () -> Unit = other.andThen(this)

fun (() -> Unit).andThen(other: () -> Unit): () -> Unit =
    {
        this()
        other()
    }

fun (() -> Unit).toControl(): Control = Control(this, scheduler = null)
fun (() -> Unit).toControl(scheduler: Scheduler): Control = Control(this, scheduler = scheduler)

fun Pair<Control, Control>.effect(): FiniteEffect = FiniteEffect(first, second)
