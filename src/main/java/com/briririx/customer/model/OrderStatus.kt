/*
 * Maps numeric order status codes to named states and back; lookup returns an Option, empty for
 * unknown codes.
 */
package com.briririx.customer.model

import arrow.syntax.collections.firstOption

enum class OrderStatus(val code: Int) {

    SUBMITTED(1),

    CONFIRMED(3),

    REJECTED(4),

    SHIPPED(5),

    STORE_CLAIMED(6),

    CUSTOMER_CLAIMED(13),

    CUSTOMER_NOT_CLAIMED(14),

    CANCELED(7);

    companion object {

        fun valueOf(code: Int) = values().firstOption { it.code == code }
    }
}
