/*
 * Turns an Arrow Option into an RxJava Maybe, where Some emits its value and None completes empty.
 */
package com.briririx.customer.util.syntax

import arrow.core.None
import arrow.core.Option
import arrow.core.Some

import io.reactivex.Maybe

fun <T> Option<T>.toMaybe(): Maybe<T> {
  return when (this) {
    is Some -> Maybe.just<T>(this.t)
    is None -> Maybe.empty<T>()
  }
}

/**
 * The supplier runs only on subscription.
 */
fun <T> (() -> Option<T>).toMaybe(): Maybe<T> {
  return Maybe.fromCallable(this).flatMap { it.toMaybe() }
}
