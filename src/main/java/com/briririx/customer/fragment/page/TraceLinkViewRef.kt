/*
 * A callable reference to HomeFragment.onTraceLinkView, bound to a single fragment. Invoking it
 * forwards the link string and the View to that fragment's method.
 */
package com.briririx.customer.fragment.page

import android.view.View

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class TraceLinkViewRef(
  fragment: HomeFragment
) : FunctionReference(2, fragment), Function2<String, View, Any?> {
  override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(HomeFragment::class.java)

  /**
   * The JVM descriptor takes a String and a View and returns void. It must match the target method
   * for reflective lookups.
   */
  override fun getSignature(): String = "onTraceLinkView(Ljava/lang/String;Landroid/view/View;)V"

  override val name: String get() = "onTraceLinkView"

  /**
   * The receiver passed to FunctionReference is cast back to HomeFragment on each call.
   */
  final override fun invoke(
    link: String,
    view: View
  ) {
    (receiver as HomeFragment).onTraceLinkView(link, view)
  }
}
