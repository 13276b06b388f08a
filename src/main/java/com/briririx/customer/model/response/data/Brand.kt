package com.briririx.customer.model.response.data

/**
 * Brand entry with its Count and whether IsApplied is set.
 */
data class Brand(
    val BrandId: Int,
    val Name: String,
    val Count: Int,
    val IsApplied: Boolean,
)
