package com.briririx.customer.model.response.data

import arrow.syntax.collections.firstOption
import com.briririx.customer.model.legacy.server_requests.TimeFrame
import java.util.Locale
import kotlin.Pair
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

data class TimedDeliveryDay(
    val DeliveryDate: String, //2019-07-01
    val DeliveryTimeSlots: List<DeliveryTimeSlot>
) {
    data class DeliveryTimeSlot(
        val DeliveryTimeSlot: Int,
        val DeliveryTimeText: String,
        val Enable: Boolean
    )

    companion object {
        private val FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US)

        // Pairs each day's date with the time frames matching its enabled slots
        fun parseSequence(
            d: List<TimedDeliveryDay>
        ) = d.map {
            // substring(0, 10) keeps "yyyy-MM-dd", so "2019-07-01T00:00:00" still parses; values
            // shorter than ten characters throw.
            val date = LocalDate.parse(it.DeliveryDate.substring(0, 10), FORMATTER)
            // Disabled slots and slot codes matching no TimeFrame are both dropped, so a day's
            // list may be empty.
            Pair(date, it.DeliveryTimeSlots
                .filter { slot -> slot.Enable }
                .flatMap { slot -> TimeFrame.values().firstOption { tf -> tf.code == slot.DeliveryTimeSlot }.toList() }
            )
        }

    }
}
