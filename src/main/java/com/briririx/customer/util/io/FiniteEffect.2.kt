package com.briririx.customer.util.io

import io.reactivex.Scheduler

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
