/*
 * Lets an Rx chain go on from an optional activity list by converting the Option to a Maybe with
 * the project's toMaybe helper.
 */
package com.briririx.customer.fragment.page

import android.content.pm.ResolveInfo
import arrow.core.Option
import com.briririx.customer.util.syntax.toMaybe
import io.reactivex.Maybe
import io.reactivex.functions.Function

object ResolveInfoOptionToMaybe : Function<Option<List<ResolveInfo>>, Maybe<List<ResolveInfo>>> {
    override fun apply(it: Option<List<ResolveInfo>>) = it.toMaybe()
}
