/*
 * A reference to HomeFragment.onTutorialVideoView, bound to one fragment. Invoking it with a View
 * calls that method on the bound fragment.
 */
package com.briririx.customer.fragment.page

import android.view.View

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class TutorialVideoViewRef(
  fragment: HomeFragment
) : FunctionReference(1, fragment), Function1<View, Any?> {
  override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(HomeFragment::class.java)

  /**
   * The descriptor has one View parameter and a void return, matching the arity of 1 given to
   * FunctionReference.
   */
  override fun getSignature(): String = "onTutorialVideoView(Landroid/view/View;)V"

  override val name: String get() = "onTutorialVideoView"

  /**
   * The bound receiver is cast to HomeFragment on every invocation.
   */
  final override fun invoke(view: View) {
    (receiver as HomeFragment).onTutorialVideoView(view)
  }
}
