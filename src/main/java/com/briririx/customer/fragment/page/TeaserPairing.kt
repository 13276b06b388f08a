/*
 * Pairs two optional ids in argument order, leaving both values unchanged.
 */
package com.briririx.customer.fragment.page

import arrow.core.Option

internal object TeaserPairing : (Option<Long>, Option<Long>) -> Pair<Option<Long>, Option<Long>> {
    override fun invoke(f: Option<Long>, g: Option<Long>) = Pair(f, g)
}
