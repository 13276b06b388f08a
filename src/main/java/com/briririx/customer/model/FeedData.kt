/*
 * Holds a feed as either an id or the loaded Parcelable, stores each form in a Bundle under its
 * own key, restores it by which key is present, and merge fetches only ids.
 */
package com.briririx.customer.model

import android.os.Bundle
import android.os.Parcelable

import io.reactivex.Maybe

sealed class FeedData<out I, out T: Parcelable> {

    data class Id<I>(val value: I): FeedData<I, Nothing>()

    data class Actual<T: Parcelable>(val value: T): FeedData<Nothing, T>()

    /**
     * Ids go through the caller's f, since their type is generic.
     */
    fun asBundleArg(f: Bundle.(String, I) -> Unit, bundle: Bundle) = bundle.also { bdl ->
        when(this) {
            is Id -> f(bdl, FEED_ID, value)
            is Actual -> bdl.putParcelable(FEED_ACTUAL, value)
        }
    }

    fun merge(fetch: (I) -> Maybe<in T>): Maybe<out T> = when (this) {
        is Actual -> Maybe.just(value)
        is Id -> fetch(value) as Maybe<out T>
    }

    companion object {

        /**
         * An id entry wins when both keys exist; lacking both throws.
         */
        fun <I, T: Parcelable> fromBundleArgs(f: Bundle.(String) -> I, bundle: Bundle): FeedData<I, T> =
            if (bundle.containsKey(FEED_ID)) Id(bundle.f(FEED_ID)) else Actual<T>(bundle.getParcelable(FEED_ACTUAL)!!)

        private const val FEED_ID = "feed_id"
        private const val FEED_ACTUAL = "feed_actual"
    }
}

fun <I, T: Parcelable> FeedData<out I, out T>.id(f: (T) -> I): I = when (this) {
    is FeedData.Id -> value
    is FeedData.Actual -> f(value)
}
