package com.briririx.customer.fragment.page

import com.briririx.customer.model.UserExperience

import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Bound reference to resetSelectedStore on the given UserExperience. invoke(storeId) returns that
 * call's result, and the signature must keep matching its Long-to-UserExperience form.
 */
internal class ResetSelectedStoreRef(
  experience: UserExperience
) : FunctionReference(1, experience), Function1<Long, UserExperience> {
  override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(UserExperience::class.java)

  override fun getSignature(): String = "resetSelectedStore(J)Lcom/briririx/customer/model/UserExperience;"

  override fun getName(): String = "resetSelectedStore"

  final override fun invoke(storeId: Long): UserExperience = (receiver as UserExperience).resetSelectedStore(storeId)
}
