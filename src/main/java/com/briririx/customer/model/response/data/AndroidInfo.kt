package com.briririx.customer.model.response.data

data class AndroidInfo(
    val AndroidVersion: String,
    val AndroidForceUpdateVersion: String,
    val AndroidDownloadUrl: String,
    val AndroidUpdateUrl: String?
) {
    /**
     * Non-numeric text throws NumberFormatException; the result is never null.
     */
    fun androidVersion(): Int? = Integer.valueOf(AndroidVersion)
    fun androidForceUpdateVersion(): Int? = Integer.valueOf(AndroidForceUpdateVersion)
}
