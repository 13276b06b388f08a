package com.briririx.customer.model.response.data

data class AppliedAttribute(
    val AttributeValueId: Int,
    val AttributeId: Int,
    val Name: String,
    val Value: String,
)
