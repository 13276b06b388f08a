/*
 * Runs a scene transition as a Completable that completes when the transition ends.
 */
package com.briririx.customer.fragment.page

import androidx.transition.Scene
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.briririx.customer.util.RxUtils
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

class RxTransitionOnSubscribe(
    private val transition: Transition,
    private val scene: Scene)
    : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        val listener = TransitionEndListener(emitter)
        // The listener is added before TransitionManager.go starts the transition, so the end
        // event cannot be missed.
        transition.addListener(listener)
        // Disposing removes the listener, so a later end no longer reaches this emitter.
        emitter.setDisposable(RxUtils.disposable {
            transition.removeListener(listener)
        })
        TransitionManager.go(scene, transition)
    }
}
