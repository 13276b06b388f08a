/*
 * Mutable holder for one nullable UserId, which stays null until set.
 */
package com.briririx.customer.model.legacy.server_requests

class GetOrderArchiveRequest {
    var UserId: Long? = null
}
