/*
 * Sort options, each with a numeric code and a string resource for display.
 */
package com.briririx.customer.model

import com.briririx.customer.R

enum class SortBy(val code: Int, val nameResId: Int){
    Popularity(0, R.string.popularity),
    PriceAscending(1, R.string.price_ascending),
    PriceDescending(2, R.string.price_descending),
    Newest(3, R.string.newest)
}
