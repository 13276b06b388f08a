/*
 * Puts d between each pair of neighbours, so [a, b, c] becomes [a, d, b, d, c].
 */
package com.briririx.customer.util.syntax

import arrow.syntax.collections.tail

fun <T> List<T>.intersperse(d: T): List<T> = when(size) {
    0 -> emptyList()
    1 -> this
    else -> listOf(first(), d) + tail().intersperse(d)
}
