/*
 * Turns a fragment manager into a Completable that empties its back stack; subscribeOn pins the
 * pop to the main thread, where fragment transactions must run.
 */
package com.briririx.customer.fragment.page

import androidx.fragment.app.FragmentManager

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

object PurgeBackStack : Function<FragmentManager,CompletableSource> {
    override fun apply(it: FragmentManager): Completable {
        return Completable.fromAction(PopBackStackAction(it)).subscribeOn(
            AndroidSchedulers.mainThread())
    }
}
