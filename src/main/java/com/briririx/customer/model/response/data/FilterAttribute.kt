package com.briririx.customer.model.response.data

/**
 * One selectable value of a filter, with its product count and applied state.
 */
data class FilterAttribute(
    val AttributeValueId: Int,
    val ProductCount: Int,
    val AttributeValue: String,
    val IsApplied: Boolean
)
