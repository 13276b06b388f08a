package com.briririx.customer.model.response.data

/**
 * Groups the FilterAttributes belonging to one attribute, by id and name.
 */
data class AttributeGroup(
    val AttributeName: String,
    val AttributeId: Int,
    val FilterAttributes: List<FilterAttribute>,
)
