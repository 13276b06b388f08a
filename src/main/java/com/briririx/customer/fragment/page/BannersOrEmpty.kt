/*
 * Unwraps an optional banner list for an Rx map step: None becomes an empty list, so downstream
 * code always gets a list.
 */
package com.briririx.customer.fragment.page

import arrow.core.Option
import arrow.core.getOrElse
import com.briririx.customer.model.response.data.Banner
import io.reactivex.functions.Function

internal object BannersOrEmpty : Function<Option<List<Banner>>, List<Banner>> {
    override fun apply(it: Option<List<Banner>>): List<Banner> = it.getOrElse { listOf() }
}
