/*
 * Wraps an Activity or a Fragment so that permission code can get a Context from either kind of
 * screen.
 */
package com.briririx.customer.util.permission

import android.content.Context

sealed class ContextProvider {
    class Activity(val a: android.app.Activity) : ContextProvider()
    class Fragment(val f: androidx.fragment.app.Fragment) : ContextProvider()

    /**
     * For a Fragment, the !! throws when the fragment has no context, such as when it is not
     * attached.
     */
    fun context(): Context =
        when (this) {
            is ContextProvider.Activity -> a
            is ContextProvider.Fragment -> this.f.context!!
        }
}
