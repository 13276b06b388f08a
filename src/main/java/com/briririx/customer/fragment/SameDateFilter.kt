/*
 * Predicate that keeps a date-and-time-frames pair only when its date equals the date given at
 * construction.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.legacy.server_requests.TimeFrame

import kotlin.jvm.functions.Function1

import org.threeten.bp.LocalDate

internal class SameDateFilter(val date: LocalDate) :
  Function1<Pair<LocalDate, List<TimeFrame>>, Boolean> {
  override fun invoke(value: Pair<LocalDate, List<TimeFrame>>): Boolean = value.first == date
}
