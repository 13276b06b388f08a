/*
 * Tracks a value as either Synced, holding a confirmed value, or Pending, holding an optional
 * stale one. Chaining through map or flatMap never turns Pending back into Synced.
 */
package com.briririx.customer.model

import arrow.core.None
import arrow.core.Option
import arrow.core.some

sealed class Sync<out T>(val valueOpt: Option<T>) {

    data class Synced<T>(val value: T) : Sync<T>(value.some())
    data class Pending<T>(val value: Option<T>) : Sync<T>(value)

    fun invalidate(): Sync<T> = Pending(valueOpt)
    fun toOption() = when (this) {
        is Synced -> value.some()
        is Pending -> None
    }

    fun <T2> map(f: (T) -> T2): Sync<T2> = flatMap { Synced(f(it)) }
    /**
     * A Pending value still passes through f, but the result stays Pending.
     */
    fun <T2> flatMap(f: (T) -> Sync<T2>) = when (this) {
        is Synced -> f(value)
        is Pending -> Pending(value.flatMap { f(it).valueOpt })
    }

    companion object {
        fun <T> fromOption(option: Option<T>): Sync<T> = option.fold({ Pending(None) }, { Synced(it) })
    }
}
