/*
 * A private function object that returns 0L each time it is invoked.
 */
package com.briririx.customer.http

private object StoreIdFallback : (() -> Long) {
    override fun invoke() = 0L
}
