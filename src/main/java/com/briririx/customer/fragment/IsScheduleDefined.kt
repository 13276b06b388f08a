/*
 * Predicate over an index paired with an optional date-and-time-frames entry; it is true only when
 * that Option holds a value and false for None.
 */
package com.briririx.customer.fragment

import arrow.core.Option

import com.briririx.customer.model.legacy.server_requests.TimeFrame

import kotlin.jvm.functions.Function1

import org.threeten.bp.LocalDate

internal object IsScheduleDefined : Function1<Pair<Int, Option<Pair<LocalDate, List<TimeFrame>>>>, Boolean> {
  override fun invoke(
    entry: Pair<Int, Option<Pair<LocalDate, List<TimeFrame>>>>
  ): Boolean = entry.second.isDefined()
}
