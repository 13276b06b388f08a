/*
 * Action that takes the direct children of each ViewGroup in the step's retryView and applies
 * deepEnability with the given flag to every child.
 */
package com.briririx.customer.fragment

import android.view.ViewGroup

import com.briririx.customer.util.syntax.children
import com.briririx.customer.util.syntax.deepEnability

import io.reactivex.functions.Action

internal class SetChildrenEnabled(val owner: EnabledCompletable, val enabled: Boolean) : Action {
  override fun run() {
    owner.step.retryView.toList().map(ViewGroup::children).flatten()
      .forEach { it.deepEnability(enabled) }
  }
}
