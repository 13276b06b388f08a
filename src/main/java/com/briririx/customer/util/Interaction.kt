/*
 * Opens dialog and page fragments that yield a result as a Maybe, using the fragment manager and
 * container id taken from the hosting activity. Each fragment is tagged with its class name, and
 * only page fragments also receive the container id.
 */
package com.briririx.customer.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.briririx.customer.dialog.MaybeDialogFragment
import com.briririx.customer.fragment.MaybePageFragment
import io.reactivex.Maybe

class Interaction private constructor(
    val containerId: Int,
    val fragmentManager: FragmentManager
) {

    fun <T> result(fr: MaybeDialogFragment<T>): Maybe<T> =
        fr.maybe(fragmentManager, fr::class.java.name)

    fun <T : Any> result(fr: MaybePageFragment<T>): Maybe<T> =
        fr.maybe(fragmentManager, fr::class.java.name, containerId)


    companion object {
        // Fragment callers resolve to their hosting activity first.
        operator fun invoke(caller: Fragment): Interaction =
            invoke(caller.requireActivity())

        // Any activity that is not a NavHost throws a RuntimeException.
        operator fun invoke(caller: FragmentActivity): Interaction =
            if (caller is NavHost) Interaction(
                caller.containerId(),
                caller.supportFragmentManager
            ) else throw RuntimeException("${caller::class.java.simpleName}'s parent must be an instance of ${NavHost::class.java.simpleName}")
    }
}
