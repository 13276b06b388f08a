/*
 * Adapts a Play services Task to an RxJava Single, so success, failure and cancellation each end
 * it once.
 */
package com.briririx.customer.util.syntax

import com.google.android.gms.tasks.Task

import io.reactivex.Single

import java.util.concurrent.CancellationException

fun <T> Task<T>.toSingle(): Single<T> = Single.create { emitter ->
    addOnSuccessListener {
        // A Single cannot emit null, so a null result becomes an error.
        if (it != null) emitter.onSuccess(it) else emitter.tryOnError(NullPointerException())
    }.addOnFailureListener {
        emitter.tryOnError(it)
    }.addOnCanceledListener {
        emitter.tryOnError(CancellationException("Task was cancelled"))
    }
}
