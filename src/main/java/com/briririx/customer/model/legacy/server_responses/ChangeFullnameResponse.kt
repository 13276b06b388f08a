package com.briririx.customer.model.legacy.server_responses

data class ChangeFullnameResponse (
    val FullName: String?
) {
    /**
     * Parameterless constructor; FullName is null when built this way.
     */
    constructor(): this(null)
}
