/*
 * Turns the server's delivery calendar into dates paired with usable time frames. Each day carries
 * a yyyy-MM-dd date string and its slots. parseSequence keeps only enabled slots whose numeric
 * code matches a TimeFrame.
 */
package com.briririx.customer.model.response.data

import arrow.syntax.collections.firstOption
import com.briririx.customer.model.legacy.server_requests.TimeFrame
import java.util.Locale
import kotlin.Pair
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import com.google.gson.annotations.SerializedName

data class TimedDeliveryDay(
    @SerializedName("DeliveryDate") val deliveryDate: String, //2019-07-01
    @SerializedName("DeliveryTimeSlots") val deliveryTimeSlots: List<DeliveryTimeSlot>
) {
    data class DeliveryTimeSlot(
        @SerializedName("DeliveryTimeSlot") val deliveryTimeSlot: Int,
        @SerializedName("DeliveryTimeText") val deliveryTimeText: String,
        @SerializedName("Enable") val enable: Boolean
    )

    companion object {
        private val FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US)

        // Pairs each day's date with the time frames matching its enabled slots
        fun parseSequence(
            d: List<TimedDeliveryDay>
        ) = d.map {
            // Only the first ten characters are parsed, so 2019-07-01T08:00 still yields
            // 2019-07-01. A shorter string throws StringIndexOutOfBoundsException, and a malformed
            // one throws DateTimeParseException.
            val date = LocalDate.parse(it.deliveryDate.substring(0, 10), FORMATTER)
            // A slot code matching no TimeFrame is dropped, because the empty Option's toList is
            // empty. If several frames matched, only the first in values() order is used.
            Pair(date, it.deliveryTimeSlots
                .filter { slot -> slot.enable }
                .flatMap { slot -> TimeFrame.values().firstOption { tf -> tf.code == slot.deliveryTimeSlot }.toList() }
            )
        }

    }
}
