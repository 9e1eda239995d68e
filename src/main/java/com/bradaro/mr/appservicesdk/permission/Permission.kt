/*
 * Carries a permission name and a nullable approval flag across Binder as a Parcelable;
 * writeToParcel and the nested Creator must agree on field order and on the presence marker used
 * for the flag.
 */
package com.bradaro.mr.appservicesdk.permission

import android.os.Parcel
import android.os.Parcelable

data class Permission(var name: String? = null,
                      var isApproved: Boolean? = false) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        val approved = isApproved
        // A null flag is written as a single 0; otherwise a 1 marker precedes the value, so true
        // becomes 1,1 and false becomes 1,0.
        if (approved == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (approved) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<Permission> {
        override fun createFromParcel(parcel: Parcel): Permission {
            return Permission(
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<Permission?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Permission> = Creator()
    }

}
