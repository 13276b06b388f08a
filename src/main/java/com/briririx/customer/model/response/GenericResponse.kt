package com.briririx.customer.model.response

object GenericResponse {
    /**
     * Payload is non-null here; use DataNullable when the response may omit it.
     */
    data class Data<T>(val ResultCode : Int , val Data : T, val Message : String?, val Lang : String?)
    data class NoData(val ResultCode : Int , val Message : String?, val Lang : String?)
    data class DataNullable<T>(val ResultCode : Int , val Data : T?, val Message : String?, val Lang : String?)
}
