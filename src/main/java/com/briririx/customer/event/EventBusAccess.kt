/*
 * Gives access to an EventBus through one method.
 */
package com.briririx.customer.event

interface EventBusAccess {
    fun eventBus(): EventBus
}
