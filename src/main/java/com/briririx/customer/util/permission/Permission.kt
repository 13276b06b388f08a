/*
 * Checks Android runtime permissions before a deferred action runs. The companion invoke checks
 * each permission against the provider's context and yields Granted, or Denied with the missing
 * names; either state carries the unrun action. map composes onto that action without running it.
 * orAsk sends the denied names to the system request screen and then builds a new Permission from
 * the returned screen by checking again. The remaining methods turn either state into a value, an
 * Either, a Single or a finished screen.
 */
package com.briririx.customer.util.permission

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import arrow.core.Either
import arrow.core.Left
import arrow.core.Right
import io.reactivex.Observable
import io.reactivex.Single
import rx_activity_result2.RxActivityResult

sealed class Permission<A> private constructor(
    internal val ctxProvider: ContextProvider,
    internal val action: () -> A
) {
    class Granted<A>(ctxProvider: ContextProvider, action: () -> A) : Permission<A>(ctxProvider, action) {
        fun run(): A = action()

        /**
         * Runs the action at once and passes its result on, so the next permission check happens
         * only after this action has run.
         */
        fun <B> flatMap(f: (A) -> Permission<B>): Permission<B> = f(run())
    }

    class Denied<A>(ctxProvider: ContextProvider, val denied: Set<String>, action: () -> A) : Permission<A>(ctxProvider, action) {

        /**
         * The fold puts " ," before every name, so a denied set of A and B gives the message "Not
         * Permitted: ( ,A ,B".
         */
        fun exception(): RuntimeException = RuntimeException("Not Permitted: (" + denied.fold("") { acc, s -> "$acc ," + s })
    }

    /**
     * Keeps the granted or denied state and wraps the action; neither f nor the action runs until
     * the result is run.
     */
    fun <B> map(f: (A) -> B): Permission<B> =
        when (this) {
            is Granted -> Granted(ctxProvider) { f(action()) }
            is Denied -> Denied(ctxProvider, denied) { f(action()) }
        }

    fun orAsk(): Single<Pair<ContextProvider, Permission<A>>> =
        when (this) {
            is Granted -> Single.just(ctxProvider to this)

            is Denied -> {
                // Before API level M, nothing is requested and the Denied value is returned
                // unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Request the denied permissions, then re-check them once the request screen returns
                    val intent = Intent("android.content.pm.action.REQUEST_PERMISSIONS")
                    intent.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", denied.toTypedArray())
                    // Both branches return the result screen as a new provider, so the later check
                    // uses the screen that received the answer.
                    when (val provider = ctxProvider) {
                        is ContextProvider.Activity -> {
                            RxActivityResult.Builder(provider.a)
                                .startIntent(intent)
                                .map { ContextProvider.Activity(it.targetUI()) }
                        }
                        is ContextProvider.Fragment -> {
                            // defer builds the fragment request only when the Single is
                            // subscribed.
                            Observable.defer { RxActivityResult.Builder(provider.f).startIntent(intent) }
                                .map { ContextProvider.Fragment(it.targetUI()) }
                        }
                    }.singleOrError()
                        .map { it to Permission(it, denied, action) }
                } else {
                    Single.just(ctxProvider to this)
                }
            }
        }

    fun <T> fold(ifNotGranted: () -> T, ifGranted: (A) -> T): T =
        when (this) {
            is Granted -> ifGranted(run())
            is Denied -> ifNotGranted()
        }

    fun <B> toEither(left: () -> B): Either<B, A> =
        when (this) {
            is Granted -> Right(run())
            is Denied -> Left(left())
        }

    fun getOrElse(ifEmpty: () -> A): A = fold(ifEmpty) { it }

    /**
     * When denied, this finishes the activity, or the fragment's activity if it has one, and
     * returns Left(Unit).
     */
    fun getOrAbort(): Either<Unit, A> =
        toEither {
            when (val provider = ctxProvider) {
                is ContextProvider.Activity -> provider.a.finish()
                is ContextProvider.Fragment -> provider.f.activity?.finish()
            }
        }

    fun toSingle(): Single<A> =
        when (this) {
            is Granted -> Single.fromCallable { run() }
            is Denied -> Single.error(exception())
        }

    companion object {

        fun hasPermission(ctx: Context, permission: String): Boolean =
            ContextCompat.checkSelfPermission(ctx, permission) == PackageManager.PERMISSION_GRANTED

        operator fun <A> invoke(ctxProvider: ContextProvider, permissions: Set<String>, action: () -> A): Permission<A> {
            // An empty set leaves nothing missing and yields Granted.
            val missing = permissions.filter { !hasPermission(ctxProvider.context(), it) }
            return if (missing.isNotEmpty()) Denied(ctxProvider, missing.toSet(), action) else Granted(ctxProvider, action)
        }

        operator fun <A> invoke(ctxProvider: ContextProvider, permission: String, action: () -> A): Permission<A> =
            invoke(ctxProvider, setOf(permission), action)
    }
}
