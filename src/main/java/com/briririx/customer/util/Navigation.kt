/*
 * Gives fragments and activities a single way to push fragments into a host container, and to
 * route back presses down through nested fragment managers. Instances come only from the companion
 * factories: one reads the container id from a NavHost activity, the other targets a fragment's
 * child manager. The navigation methods start the matching RxNavigation Completable and do not
 * wait for it. popBackStackDeep builds a chain of Pop values for the deepest poppable manager,
 * then runs it.
 */
package com.briririx.customer.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import arrow.core.Option
import arrow.core.Some
import arrow.data.NonEmptyList
import com.briririx.customer.util.syntax.ignore

/**
 * A class to provide a uniform navigation interface
 */
class Navigation private constructor(
    val containerId: Int,
    val fragmentManager: FragmentManager
) {
    /**
     * Every transaction runs through this object, so both share one container id and one manager.
     */
    val rx = RxNavigation(containerId, fragmentManager)


    fun navigateTo(fragment: Fragment) {
        // Subscribing starts the transaction; the subscription result is passed to ignore, so
        // callers get no completion signal.
        rx.navigateTo(fragment).subscribe().ignore()
    }

    fun deepNavigateTo(fragments: List<Fragment>) {
        rx.deepNavigateTo(fragments).subscribe().ignore()
    }

    fun deeplinkTo(nel: NonEmptyList<Fragment>) {
        rx.deeplinkTo(nel).subscribe().ignore()
    }

    companion object {

        /**
         * Returns false when no fragment at any depth has a back stack entry or a back-press hook.
         */
        fun popBackStackDeep(mgr: FragmentManager): Boolean = poppable(mgr).fold({ false }, {
            it.run()
        })

        // Walks the fragments from last to first; the first one yields the pop, preferring its
        // children, then this manager's back stack, wrapped by the fragment's own back-press hook.
        private fun poppable(mgr: FragmentManager): Option<Pop> {
            val fragments = mgr.fragments.filterNotNull()
            var pop: Option<Pop> = Option.empty()
            if (fragments.isNotEmpty()) {
                // Starting the iterator at size makes previous() visit the top-most fragment
                // first.
                val iterator = fragments.listIterator(fragments.size)
                while (iterator.hasPrevious()) {
                    val fragment = iterator.previous()
                    // Once a pop is found, earlier fragments are skipped; otherwise the search
                    // falls back to the next fragment down.
                    if (pop.isEmpty()) {
                        pop = poppable(fragment.childFragmentManager)
                        if (pop.isEmpty()) {
                            // With fragments [A, B] and two back-stack entries, B's empty children
                            // give Default(mgr).
                            pop = Some(Pop.Default(mgr))
                                .filter { it.mgr.backStackEntryCount > 0 }
                        }
                        // A hook wraps even an empty pop, so an overriding fragment is asked even
                        // when nothing can be popped.
                        if (fragment is OverridesBackpress) {
                            pop = Some(Pop.Override(fragment, pop))
                        }
                    }
                }
            }
            return pop
        }

        fun local(fragment: Fragment, containerId: Int): Navigation =
            Navigation(containerId = containerId, fragmentManager = fragment.childFragmentManager)

        /**
         * The !! throws if the fragment is not attached to an activity.
         */
        operator fun invoke(caller: Fragment): Navigation = invoke(caller.activity!!)

        operator fun invoke(caller: FragmentActivity): Navigation {
            return if (caller is NavHost) {
                Navigation(caller.containerId(), caller.supportFragmentManager)
            } else throw RuntimeException("${caller.javaClass.simpleName}'s parent must be an instance of ${NavHost::class.java.simpleName}")
        }

        sealed class Pop {
            abstract fun run(): Boolean

            data class Default(val mgr: FragmentManager) : Pop() {

                override fun run(): Boolean = mgr.popBackStackImmediate()
            }

            data class Override(val fr: OverridesBackpress, val default: Option<Pop>) : Pop() {

                /**
                 * The fallback lambda runs the wrapped pop, or returns false when there is none.
                 */
                override fun run(): Boolean = fr.onBackPressed(default.fold<() -> Boolean>({
                    {
                        false
                    }
                }, { p: Pop ->
                    {
                        p.run()
                    }
                }))
            }
        }
    }

}
