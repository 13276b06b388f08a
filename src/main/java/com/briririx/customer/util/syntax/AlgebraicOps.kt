/*
 * Collapses an Either whose two sides share one type into the value it holds.
 */
package com.briririx.customer.util.syntax

import arrow.core.Either

fun <T> Either<T, T>.merge(): T = when(this) {
    is Either.Left -> this.a
    is Either.Right -> this.b
}
