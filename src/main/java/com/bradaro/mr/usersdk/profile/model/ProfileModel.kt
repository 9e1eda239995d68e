/*
 * Holds one user profile, whose fields map to the JSON keys named in the Gson annotations, and
 * lets it travel between Android components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the ten fields in the same order and with the same Parcel
 * types, since a Parcel carries no field names. If one side is changed and the other is not, every
 * later field is read from the wrong slot.
 */
package com.bradaro.mr.usersdk.profile.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * A caller that omits a value when building this class gets the default shown, for example -1 for
 * controllerHandiness and -1f for ipd.
 */
data class ProfileModel(
    @SerializedName("imageURL") val imageURL: String? = null,
    @SerializedName("isActive") val isActive: Boolean = false,
    @SerializedName("nickname") val nickname: String? = null,
    @SerializedName("profileId") val profileId: String? = null,
    @SerializedName("profileName") val profileName: String? = null,
    @SerializedName("profilePic") val profilePic: String? = null,
    @SerializedName("isDefault") val isDefault: Boolean = false,
    @SerializedName("controllerHandiness") val controllerHandiness: Int = -1,
    @SerializedName("dob") val dob: String? = null,
    @SerializedName("ipd") val ipd: Float = -1f
) : Parcelable {

    /**
     * Booleans go out as 1 or 0 through writeInt, and createFromParcel turns any nonzero int back
     * into true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageURL)
        parcel.writeInt(if (isActive) 1 else 0)
        parcel.writeString(nickname)
        parcel.writeString(profileId)
        parcel.writeString(profileName)
        parcel.writeString(profilePic)
        parcel.writeInt(if (isDefault) 1 else 0)
        parcel.writeInt(controllerHandiness)
        parcel.writeString(dob)
        parcel.writeFloat(ipd)
    }

    /**
     * Returning 0 reports no special objects, such as file descriptors, among the written fields.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion is named CREATOR so that Android's Parcel machinery can find the static
     * CREATOR field it needs to rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<ProfileModel> {
        override fun createFromParcel(parcel: Parcel): ProfileModel {
            // The arguments are positional and are read in exactly the order writeToParcel wrote
            // them.
            return ProfileModel(
                parcel.readString(),                           // imageURL
                parcel.readInt() != 0,                         // isActive
                parcel.readString(),                           // nickname
                parcel.readString(),                           // profileId
                parcel.readString(),                           // profileName
                parcel.readString(),                           // profilePic
                parcel.readInt() != 0,                         // isDefault
                parcel.readInt(),                              // controllerHandiness
                parcel.readString(),                           // dob
                parcel.readFloat()                             // ipd
            )
        }

        /**
         * The array starts filled with nulls, which is why its element type is nullable.
         */
        override fun newArray(size: Int): Array<ProfileModel?> {
            return arrayOfNulls(size)
        }
    }
}
