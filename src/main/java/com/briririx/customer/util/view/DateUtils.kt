package com.briririx.customer.util.view

import android.content.Context

import org.threeten.bp.DayOfWeek
import org.threeten.bp.LocalDate

object DateUtils {
    private val MONTHS = arrayOf(
        "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
        "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"
    )

    private val WEEKDAYS = mapOf(
        DayOfWeek.SATURDAY to "شنبه",
        DayOfWeek.SUNDAY to "یکشنبه",
        DayOfWeek.MONDAY to "دوشنبه",
        DayOfWeek.TUESDAY to "سه‌شنبه",
        DayOfWeek.WEDNESDAY to "چهارشنبه",
        DayOfWeek.THURSDAY to "پنجشنبه",
        DayOfWeek.FRIDAY to "جمعه"
    )

    /**
     * The date in the Solar Hijri calendar as weekday, day and month name, e.g. 2019-07-01 gives
     * "دوشنبه 10 تیر". Digits follow the locale of the context's configuration.
     */
    @JvmStatic
    fun toPersianReadable(context: Context, date: LocalDate): String {
        val (_, month, day) = toJalali(date)
        val locale = context.resources.configuration.locale
        return String.format(locale, "%s %d %s", WEEKDAYS.getValue(date.dayOfWeek), day, MONTHS[month - 1])
    }

    /**
     * Gregorian to Solar Hijri by day count: days since a fixed epoch, then whole 33-year cycles
     * (12053 days), 4-year groups (1461 days) and years, then 31-day months for the first half of
     * the year and 30-day months after it. Returns year, month (1-12) and day.
     */
    private fun toJalali(date: LocalDate): Triple<Int, Int, Int> {
        val gy = date.year
        val gm = date.monthValue
        val gd = date.dayOfMonth
        val daysBeforeMonth = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)
        // Leap days up to this date count the current year's only once February is over.
        val gy2 = if (gm > 2) gy + 1 else gy
        var days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 +
                gd + daysBeforeMonth[gm - 1]
        var jy = -1595 + 33 * (days / 12053)
        days %= 12053
        jy += 4 * (days / 1461)
        days %= 1461
        if (days > 365) {
            jy += (days - 1) / 365
            days = (days - 1) % 365
        }
        return if (days < 186) {
            Triple(jy, 1 + days / 31, 1 + days % 31)
        } else {
            Triple(jy, 7 + (days - 186) / 30, 1 + (days - 186) % 30)
        }
    }
}
