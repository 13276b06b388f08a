/*
 * Declares one method that supplies a FiniteEffect value on demand.
 */
package com.briririx.customer.util.io

interface FiniteEffectProvider {
    fun effect(): FiniteEffect
}
