/*
 * Holds a latitude, longitude and address text, which default to -1 and an empty string, and
 * passes them through a Parcel, writing and reading the two floats and the string in one fixed
 * order.
 */
package com.bradaro.gallerysdk.models

import android.os.Parcel
import android.os.Parcelable

data class LocationModel (var latitude: Float = -1f,
                               var longitude: Float = -1f,
                               var addressText : String = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeFloat(latitude)
            writeFloat(longitude)
            writeString(addressText)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LocationModel> = LocationCreator()
    }

    class LocationCreator : Parcelable.Creator<LocationModel> {
        override fun createFromParcel(parcel: Parcel) : LocationModel {
            // Reads latitude, then longitude, then the address, matching writeToParcel; !! throws
            // if a null address string is read.
            return LocationModel(
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<LocationModel?> {
            return arrayOfNulls(size)
        }
    }
}
