/*
 * Builds an Rx Function that focuses a SearchFragment, with or without the mic, running the call
 * on the Android main thread.
 */
package com.briririx.customer.fragment.page

import androidx.fragment.app.Fragment
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

/**
 * A fragment other than SearchFragment fails the cast inside fromAction, so the Completable
 * errors.
 */
internal fun focusSearchAction(mic: Boolean): Function<Fragment, CompletableSource> =
    Function<Fragment, CompletableSource> { frag ->
    Completable.fromAction {
        (frag as SearchFragment).focus(mic)
    }.subscribeOn(AndroidSchedulers.mainThread())
}
