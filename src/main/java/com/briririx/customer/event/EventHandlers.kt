package com.briririx.customer.event

import io.reactivex.Completable

/**
 * Runs f only for events of type T; others complete at once.
 */
private inline fun <reified T : Event> Event.match(f: (T) -> Completable) =
    when (this) {
        is T -> f(this)
        else -> Completable.complete()
    }
