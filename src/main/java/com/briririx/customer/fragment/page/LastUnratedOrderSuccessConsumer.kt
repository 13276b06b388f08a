/*
 * An Rx Consumer for a GenericResponse that carries no data. Its accept ignores the response and
 * has no side effects.
 */
package com.briririx.customer.fragment.page

import com.briririx.customer.model.response.GenericResponse
import io.reactivex.functions.Consumer

private object LastUnratedOrderSuccessConsumer : Consumer<GenericResponse.NoData> {
    override fun accept(data: GenericResponse.NoData?) {

    }
}
