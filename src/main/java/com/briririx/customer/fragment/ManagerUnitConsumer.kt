/*
 * Consumer that accepts Unit values and does nothing with them.
 */
package com.briririx.customer.fragment

import io.reactivex.functions.Consumer

object ManagerUnitConsumer : Consumer<Unit> {

    override fun accept(it: Unit?) = Unit

}
