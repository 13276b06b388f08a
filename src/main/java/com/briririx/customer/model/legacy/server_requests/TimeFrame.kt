package com.briririx.customer.model.legacy.server_requests

/**
 * The two-hour delivery windows. code is the window's start hour, the value the server sends as
 * DeliveryTimeSlot; the window ends at code + 2.
 */
enum class TimeFrame(val code: Int) {
    S9T11(9),
    S11T13(11),
    S13T15(13),
    S15T17(15),
    S17T19(17),
    S19T21(19)
}
