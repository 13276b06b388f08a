/*
 * Returns the given fragment transaction unchanged through Arrow's identity, adding no operations
 * to it.
 */
package com.briririx.customer.fragment

import androidx.fragment.app.FragmentTransaction
import arrow.core.identity

object IdentityFragmentTransaction : Function1<FragmentTransaction, FragmentTransaction> {
    override fun invoke(transaction: FragmentTransaction) = identity(transaction)
}
