/*
 * Extension functions that check whether text holds only accepted code points, or drop every other
 * character, using the same range test in both.
 */
package com.briririx.customer.util.syntax

// Accepted code points: Arabic block, Arabic Presentation Forms-A and -B, and space
fun CharSequence.textIsPersian() = toString().let {
    (0..Character.codePointCount(it, 0, it.length) - 1)
            .map { i -> it.codePointAt(i) }
            .all { (1536 <= it && 1791 >= it) ||
                    (64336 <= it && 65023 >= it) ||
                    (65136 <= it && 65279 >= it) ||
                    (it == 32)
            }
}

/**
 * Walks char indices and tests the code point at each one, so empty input gives an empty string.
 */
fun CharSequence.removeNonPersianLetter() = toString().let {
    StringBuilder().apply {
        append("")
        (0..it.length - 1)
                .forEach { i ->
                    val codePoint = it.codePointAt(i)
                    if ((1536 <= codePoint && 1791 >= codePoint) ||
                            (64336 <= codePoint && 65023 >= codePoint) ||
                            (65136 <= codePoint && 65279 >= codePoint) ||
                            (codePoint == 32)
                    ) {
                        // All accepted ranges lie in the BMP, so a single char is the whole
                        // accepted code point.
                        append(it[i])
                    }
                }
    }
}.toString()
