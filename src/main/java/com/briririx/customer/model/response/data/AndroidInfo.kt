/*
 * Holds the Android version details from a server response and parses the version strings into
 * integers.
 */
package com.briririx.customer.model.response.data

import com.google.gson.annotations.SerializedName

data class AndroidInfo(
    @SerializedName("AndroidVersion") val androidVersion: String,
    @SerializedName("AndroidForceUpdateVersion") val androidForceUpdateVersion: String,
    @SerializedName("AndroidDownloadUrl") val androidDownloadUrl: String,
    @SerializedName("AndroidUpdateUrl") val androidUpdateUrl: String?
) {
    /**
     * Both parse the strings as decimal integers; a non-numeric string throws
     * NumberFormatException.
     */
    fun androidVersion(): Int? = Integer.valueOf(androidVersion)
    fun androidForceUpdateVersion(): Int? = Integer.valueOf(androidForceUpdateVersion)
}
