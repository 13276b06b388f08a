/*
 * Wraps the list of nearest stores found under the ClosestStoreDistances key and parcels it as a
 * whole, handing each element to NearestStore's own Parcelable code.
 */
package com.briririx.customer.model.response.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class NearestStores(
    @SerializedName("ClosestStoreDistances") val closestStoreDistances: List<NearestStore>
) : Parcelable {
    /**
     * createTypedArrayList rebuilds each entry through NearestStore.CREATOR, mirroring
     * writeTypedList; the !! throws if the Parcel yields a null list.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(NearestStore.CREATOR)!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(closestStoreDistances)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NearestStores> {
            override fun createFromParcel(parcel: Parcel): NearestStores {
                return NearestStores(parcel)
            }

            override fun newArray(size: Int): Array<NearestStores?> {
                return arrayOfNulls(size)
            }
        }
    }
}
