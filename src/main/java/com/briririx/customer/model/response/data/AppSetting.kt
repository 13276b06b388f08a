/*
 * Holds server settings as key/value text pairs and provides typed readers that pull specific
 * settings out of a collection of them. Each reader finds its key through get and then converts
 * the text to a Long, a LocalTime, a Boolean or a plain String. Every reader applies !! to the
 * lookup, so a missing key throws instead of yielding a default.
 */
package com.briririx.customer.model.response.data

import java.util.Locale
import org.threeten.bp.LocalTime
import org.threeten.bp.format.DateTimeFormatter
import com.google.gson.annotations.SerializedName

/**
 * One application setting from the server, a Key with its Value.
 */
data class AppSetting(
    @SerializedName("Key") val key: String,
    @SerializedName("Value") val value: String,
) {

    companion object {

        var MIN_ORDER_AMOUNT = "Db.MinOrderAmount"
            private set

        const val MIN_ORDER_TIME = "Db.OrderMinTime"

        const val MAX_ORDER_TIME = "Db.OrderMaxTime"

        const val ORDER_PERMITTED = "Db.OrderPermitted"

        const val DEFAULT_PRODUCT_IMAGE_LARGE = "ProductDefultLargeImage"

        /**
         * 24-hour pattern with seconds, so for example 09:05:00 parses to 9:05.
         */
        private val DATETIME_FORMATTER = DateTimeFormatter.ofPattern("HH:mm:ss", Locale.US)

        /**
         * Linear search that returns the first setting whose key matches exactly. It returns null
         * for an empty collection or an absent key, and ignores later duplicates.
         */
        fun get(key: String, appSettings: Collection<AppSetting>): String? {
            for (e in appSettings) {
                if (e.key == key) {
                    return e.value
                }
            }
            return null
        }

        @JvmStatic
        fun minOrderAmount(appSettings: Collection<AppSetting>): Long {
            // toLong throws NumberFormatException for text such as 10.5.
            return get(MIN_ORDER_AMOUNT, appSettings)!!.toLong()
        }

        @JvmStatic
        fun orderMaxTime(appSettings: Collection<AppSetting>): LocalTime {
            // A value shorter than three characters makes substring throw, and whatever remains
            // must match HH:mm:ss exactly or parse throws.
            val time = get(MAX_ORDER_TIME, appSettings)!!
            // Only the HH:mm:ss part is parsed; the last three characters are dropped
            return LocalTime.parse(time.substring(0, time.length - 3), DATETIME_FORMATTER)
        }

        @JvmStatic
        fun orderMinTime(appSettings: Collection<AppSetting>): LocalTime {
            val time = get(MIN_ORDER_TIME, appSettings)!!
            // Only the HH:mm:ss part is parsed; the last three characters are dropped
            return LocalTime.parse(time.substring(0, time.length - 3), DATETIME_FORMATTER)
        }

        @JvmStatic
        fun orderSubmissionAllowed(appSettings: Collection<AppSetting>): Boolean {
            // Only text equal to true in any letter case yields true; yes or 1 yields false.
            return (get(ORDER_PERMITTED, appSettings)!!).toLowerCase(Locale.ROOT).toBoolean()
        }

        @JvmStatic
        fun defaultProductImageLarge(appSettings: Collection<AppSetting>):String{
            return get(DEFAULT_PRODUCT_IMAGE_LARGE,appSettings)!!
        }
    }
}
