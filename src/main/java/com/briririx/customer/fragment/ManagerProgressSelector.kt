/*
 * Extracts the progress field from a ManagerFragment state, narrowing a state stream to progress
 * updates.
 */
package com.briririx.customer.fragment

import com.briririx.customer.fragment.CategoryProducts.ManagerFragment.State
import com.briririx.customer.model.Progress
import io.reactivex.functions.Function

private class ManagerProgressSelector : Function<State, Progress<Unit>> {

    override fun apply(it: State) = it.progress

}
