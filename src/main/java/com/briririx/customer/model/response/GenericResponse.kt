/*
 * Groups the Gson-mapped response envelopes that share ResultCode, Message and Lang and differ
 * only in whether, and how, a Data payload is carried.
 */
package com.briririx.customer.model.response

import com.google.gson.annotations.SerializedName

object GenericResponse {
    data class Data<T>(@SerializedName("ResultCode") val resultCode : Int , @SerializedName("Data") val data : T, @SerializedName("Message") val message : String?, @SerializedName("Lang") val lang : String?)
    data class NoData(@SerializedName("ResultCode") val resultCode : Int , @SerializedName("Message") val message : String?, @SerializedName("Lang") val lang : String?)
    /**
     * Same as Data but with the payload typed nullable, for responses whose Data may be absent.
     */
    data class DataNullable<T>(@SerializedName("ResultCode") val resultCode : Int , @SerializedName("Data") val data : T?, @SerializedName("Message") val message : String?, @SerializedName("Lang") val lang : String?)
}
