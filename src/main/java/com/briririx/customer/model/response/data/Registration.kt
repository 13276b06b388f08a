package com.briririx.customer.model.response.data

/**
 * Pairs the registered Id with its Token; neither may be null.
 */
data class Registration(val Id: Long, val Token: String)
