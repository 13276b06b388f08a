package com.briririx.customer.util.syntax

/**
 * Simple generic function to discard the value
 */
fun <T> T.ignore() = Unit
