/*
 * Immutable id and name pair that can be written to and rebuilt from an Android Parcel.
 */
package com.bradaro.mr.sdk.device

import android.os.Parcel
import android.os.Parcelable

data class DeviceModel(val deviceId: Int, val deviceName: String): Parcelable {
    /**
     * Replaces the data-class form, so DeviceModel(3, "Cam") prints as Cam.
     */
    override fun toString(): String {
        return this.deviceName
    }

    /**
     * Reads in writeToParcel's order; !! throws on a null name.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!
    )

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(this.deviceId)
        out.writeString(this.deviceName)
    }
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DeviceModel> {
        override fun createFromParcel(parcel: Parcel): DeviceModel = DeviceModel(parcel)
        override fun newArray(size: Int): Array<DeviceModel?> = arrayOfNulls(size)
    }

}
