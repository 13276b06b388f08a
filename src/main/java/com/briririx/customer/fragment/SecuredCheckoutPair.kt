/*
 * Ignores the Secured request it receives and returns the experience and amount fixed at
 * construction as a Pair.
 */
package com.briririx.customer.fragment

import com.briririx.customer.http.Request
import com.briririx.customer.model.UserExperience
import io.reactivex.functions.Function
import kotlin.Pair

private class SecuredCheckoutPair(private val xp: UserExperience,
                                  private val amount: Long
) : Function<Request.Secured, Pair<UserExperience, Long>> {
    override fun apply(t: Request.Secured) =
            xp to amount
}
