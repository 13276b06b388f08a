/*
 * Holds three values that Gson maps from the keys AndroidVersion, AndroidForceUpdateVersion and
 * AndroidUpdateUrl, exposed through read-only getters.
 */
package com.briririx.customer.model.legacy.server_responses;

import com.google.gson.annotations.SerializedName;

public class GetAndroidInfoResponse
{
    /**
     * Primitive int fields stay 0 when their key is absent.
     */
    @SerializedName("AndroidVersion")
    private int latestVersion;

    @SerializedName("AndroidForceUpdateVersion")
    private int latestForceUpdateVersion;

    @SerializedName("AndroidUpdateUrl")
    private String downloadUrl;

    public int getLatestVersion()
    {
        return latestVersion;
    }

    public int getLatestForceUpdateVersion()
    {
        return latestForceUpdateVersion;
    }

    public String getDownloadUrl()
    {
        return downloadUrl;
    }
}
