/*
 * An Rx predicate that passes a list of resolved activities only when it holds at least one entry.
 */
package com.briririx.customer.fragment.page

import android.content.pm.ResolveInfo
import io.reactivex.functions.Predicate

object NonEmptyResolveInfoPredicate : Predicate<List<ResolveInfo>> {
    override fun test(it: List<ResolveInfo>) = it.isNotEmpty()
}
