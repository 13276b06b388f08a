/*
 * Completes the given emitter when a transition ends and ignores start, pause and resume.
 */
package com.briririx.customer.fragment.page

import androidx.transition.Transition
import io.reactivex.CompletableEmitter

class TransitionEndListener(
    private val emitter: CompletableEmitter)
    : Transition.TransitionListener {

    override fun onTransitionStart(transition: Transition) = Unit

    override fun onTransitionResume(transition: Transition) = Unit

    override fun onTransitionPause(transition: Transition) = Unit

    override fun onTransitionEnd(transition: Transition) {
        emitter.onComplete()
    }

    /**
     * A cancelled transition does not complete the emitter, so a waiting subscriber keeps waiting.
     */
    override fun onTransitionCancel(transition: Transition) = Unit
}
