/*
 * Combines fetched settings, user info and delivery slots into timing bounds for step 3, paired
 * with the user's credit.
 */
package com.briririx.customer.fragment

import com.briririx.customer.model.legacy.server_responses.UserInfo
import com.briririx.customer.model.response.data.AppSetting
import com.briririx.customer.model.response.data.TimedDeliveryDay
import com.briririx.customer.model.response.data.TimedDeliverySlotsWrapper

import io.reactivex.functions.Function3

import org.threeten.bp.LocalDateTime

internal object TimingBoundsFactory : Function3<ArrayList<AppSetting>, UserInfo, TimedDeliverySlotsWrapper, Pair<CheckoutFragmentStep3.TimingBounds, Int>> {
  override fun apply(
    settings: ArrayList<AppSetting>,
    info: UserInfo,
    tds: TimedDeliverySlotsWrapper
  ): Pair<CheckoutFragmentStep3.TimingBounds, Int> {
    // ASAP is offered only when the settings allow order submission and the slot response enables
    // it; if either is false, it is not offered.
    val asapEligible = AppSetting.orderSubmissionAllowed(settings) && tds.asapEnabled

    // The current time is captured once here, so every bound uses one fixed reference moment.
    val now = LocalDateTime.now()
    val days = TimedDeliveryDay.parseSequence(tds.deliveryDates)

    val min = AppSetting.orderMinTime(settings)
    val max = AppSetting.orderMaxTime(settings)

    return CheckoutFragmentStep3.TimingBounds(
      asapEligible,
      now,
      days,
      min,
      max
    ) to info.credit
  }
}
