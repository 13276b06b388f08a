/*
 * A callable that always returns the scene given at construction.
 */
package com.briririx.customer.fragment.page

import androidx.transition.Scene
import java.util.concurrent.Callable

class ToBeSceneCallable(
    private val toBeScene: Scene)
    : Callable<Scene> {
    
    override fun call(): Scene {
        return toBeScene
    }
}
