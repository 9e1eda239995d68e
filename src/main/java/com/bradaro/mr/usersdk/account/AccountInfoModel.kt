/*
 * Holds ten optional account profile strings and makes them Parcelable by hand. writeToParcel
 * writes each field in declaration order, and the Parcel constructor, reached through
 * CREATOR.createFromParcel, reads them back in that same order.
 */
package com.bradaro.mr.usersdk.account

import android.os.Parcel
import android.os.Parcelable

data class AccountInfoModel(val id:String? = null,
                            val commonName:String? = null,
                            val preferredLocale:String? = null,
                            val ssoLevel:String? = null,
                            val subscriberId:String? = null,
                            val unique:String? = null,
                            val uid:String? = null,
                            val mobile:String? = null,
                            val photoUrl:String? = null,
                            val mail:String? = null):Parcelable {
    /**
     * Reads the ten strings by position, so this order must match writeToParcel exactly; changing
     * or adding a field on only one side shifts every later value into the wrong property.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(commonName)
        parcel.writeString(preferredLocale)
        parcel.writeString(ssoLevel)
        parcel.writeString(subscriberId)
        parcel.writeString(unique)
        parcel.writeString(uid)
        parcel.writeString(mobile)
        parcel.writeString(photoUrl)
        parcel.writeString(mail)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this creator through the static CREATOR field when unparcelling; newArray
     * returns an all-null array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<AccountInfoModel> {
        override fun createFromParcel(parcel: Parcel): AccountInfoModel {
            return AccountInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<AccountInfoModel?> {
            return arrayOfNulls(size)
        }
    }

}
