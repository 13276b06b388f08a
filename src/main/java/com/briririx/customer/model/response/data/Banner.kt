package com.briririx.customer.model.response.data

/**
 * Banner image, held both as a path and as a URL.
 */
data class Banner(
    val ImagePath: String,
    val ImageUrl: String,
)
