/*
 * Models the state of a running task as in progress, succeeded with a value, or failed with a
 * throwable. map and flatMap transform only Success, while Fail and InProgress pass through
 * unchanged.
 */
package com.briririx.customer.model

import arrow.core.None
import arrow.core.Option
import arrow.core.Some

sealed class Progress<out T>{

    object InProgress : Progress<Nothing>()

    data class Success<out T>(val value: T) : Progress<T>()

    data class Fail(val e: Throwable) : Progress<Nothing>()

    fun toOption(): Option<T> {
        return if(this is Success){
            Some(value)
        }else{
            None
        }
    }

    /**
     * Fail and InProgress both become Pending with None, so the error held by Fail is not carried
     * over.
     */
    fun toSync(): Sync<T> {
        return if(this is Success){
            Sync.Synced(value)
        }else{
            Sync.Pending(None)
        }
    }

    fun <T2>map(f: (T) -> T2): Progress<T2> {
        return flatMap { just(f(it)) }
    }

    fun <T2> flatMap(f: (T) -> Progress<T2>): Progress<T2> {
        return when(this){
            is Success -> f(value)
            is Fail -> this
            is InProgress -> this
        }
    }

    companion object {
        fun <T> just(t: T): Success<T> {
            return Success(t)
        }

        fun error(t: Throwable): Fail {
            return Fail(t)
        }
    }
}
