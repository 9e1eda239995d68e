/*
 * Mutable data class holding one background's flags and strings, which can be written to and
 * rebuilt from an Android Parcel. Reading must mirror writeToParcel's order exactly: two booleans
 * as 1/0 ints, then six nullable strings.
 */
package com.bradaro.mr.sdk.casting

import android.os.Parcel
import android.os.Parcelable

data class Background(
    var isDefault: Boolean = false,
    var isSelected: Boolean = false,
    var name: String? = null,
    var path: String? = null,
    var md5: String? = null,
    var id: String? = null,
    var link: String? = null,
    var type: String? = null
) : Parcelable {

    /**
     * Any nonzero int reads as true; swapping two reads would silently shift every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(if (isDefault) 1 else 0)
        out.writeInt(if (isSelected) 1 else 0)
        out.writeString(name)
        out.writeString(path)
        out.writeString(md5)
        out.writeString(id)
        out.writeString(link)
        out.writeString(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through a static field with this name, so it must stay CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<Background> {
        override fun createFromParcel(parcel: Parcel): Background = Background(parcel)
        override fun newArray(size: Int): Array<Background?> = arrayOfNulls(size)
    }


}
