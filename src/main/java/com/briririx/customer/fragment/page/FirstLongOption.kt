/*
 * Parses the first string as a Long each time it is invoked; an empty list or non-numeric text
 * gives None.
 */
package com.briririx.customer.fragment.page

import arrow.core.Option
import arrow.core.toOption
import arrow.syntax.collections.firstOption

internal fun List<String>.firstLongOption(): () -> Option<Long> = {
    firstOption().flatMap { s ->
        s.toLongOrNull().toOption()
    }
}
