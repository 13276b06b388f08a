package com.briririx.customer.fragment.page

import com.briririx.customer.model.UserExperience
import io.reactivex.functions.Function

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to resetSelectedStore on the given UserExperience. apply(storeId) returns that
 * call's result, and the signature must keep matching its Long-to-UserExperience form.
 */
internal class ResetSelectedStoreRef(
  experience: UserExperience
) : FunctionReference(1, experience), Function<Long, UserExperience> {
  override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(UserExperience::class.java)

  override fun getSignature(): String = "resetSelectedStore(J)Lcom/briririx/customer/model/UserExperience;"

  override val name: String get() = "resetSelectedStore"

  final override fun apply(storeId: Long): UserExperience = (receiver as UserExperience).resetSelectedStore(storeId)
}
