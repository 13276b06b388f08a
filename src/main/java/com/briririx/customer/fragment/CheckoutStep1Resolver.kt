/*
 * Returns a Completable that, on the main thread, reports a loaded user and shopping pass to the
 * step-one parent. Nothing happens until it is subscribed, and a parent that is not
 * CheckoutFragmentStep1.Handler makes the cast throw.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.ShoppingPass
import com.briririx.customer.model.legacy.server_responses.UserInfo
import com.briririx.customer.util.syntax.parent
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function

class CheckoutStep1Resolver(private val fragment: CheckoutFragmentStep1) :
        Function<Pair<UserInfo, ShoppingPass>, Completable> {

    override fun apply(it: Pair<UserInfo, ShoppingPass>): Completable =
            Completable.fromAction {
                (fragment.parent() as CheckoutFragmentStep1.Handler).onStep1Resolved(it.first, it.second)
            }
                    .subscribeOn(AndroidSchedulers.mainThread())
}
