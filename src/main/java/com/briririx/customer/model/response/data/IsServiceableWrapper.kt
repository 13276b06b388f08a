/*
 * Wraps one boolean, with no SerializedName annotation, unlike the other response classes here.
 */
package com.briririx.customer.model.response.data

data class IsServiceableWrapper(val bool: Boolean)
