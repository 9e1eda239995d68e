/*
 * Holds one user profile that Gson maps from JSON keys and that Android can pass between
 * components as a Parcelable. The Parcel constructor reads fields back in exactly the order
 * writeToParcel writes them, so the two must change together. The nullable language list and
 * location are each preceded by a 0/1 presence flag, and their bodies are handled by their own
 * CREATOR and writeToParcel. Numeric fields such as age, controllerHandiness and ipd default to -1
 * when omitted from the constructor.
 */
package com.bradaro.mr.usersdk.profile.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ProfileInfoModel(
    @SerializedName("imageURL")
    val imageURL: String? = null,
    @SerializedName("profilePic")
    val profilePic: String? = null,
    @SerializedName("aboutMe")
    val aboutMe: String? = null,
    @SerializedName("age")
    @Deprecated("Instead of age use dob")
    val age: Int = -1,
    @SerializedName("callingCode")
    val callingCode: Int = 91,
    @SerializedName("contactNo")
    val contactNo: String? = null,
    @SerializedName("controllerHandiness")
    val controllerHandiness: Int = -1,
    @SerializedName("created_at")
    val createdAt: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("ipd")
    val ipd: Float = -1f,
    @SerializedName("languageKnown")
    val languageKnown: ArrayList<LanguageModel>? = null,
    @SerializedName("location")
    val location: Location? = null,
    @SerializedName("nickname")
    val nickname: String? = null,
    @SerializedName("gender")
    val gender: String? = null,
    @SerializedName("profileId")
    val profileId: String? = null,
    @SerializedName("profileName")
    val profileName: String? = null,
    @SerializedName("updated_at")
    val updatedAt: String? = null,
    @SerializedName("userId")
    val userId: String? = null,
    @SerializedName("isDefault")
    val isDefault: Boolean = false,
    @SerializedName("dob")
    val dob: String? = null

) : Parcelable {
    /**
     * Reads the values positionally, so adding, removing or reordering a field here without the
     * same change in writeToParcel shifts every later read onto the wrong data.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readFloat(),
        // nullable values are preceded by a 0/1 presence flag
        if (parcel.readInt() == 0) {
            null
        } else {
            // The size follows the flag, so a list of two languages arrives as 1, 2, then two
            // LanguageModel bodies.
            val size = parcel.readInt()
            ArrayList<LanguageModel>(size).apply {
                // Each element is decoded by LanguageModel's CREATOR, which has to consume exactly
                // what LanguageModel.writeToParcel wrote for the next read to line up.
                repeat(size) { add(LanguageModel.CREATOR.createFromParcel(parcel)) }
            }
        },
        if (parcel.readInt() == 0) null else Location.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString()
    )

    /**
     * Write order here is the read order of the Parcel constructor above.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageURL)
        parcel.writeString(profilePic)
        parcel.writeString(aboutMe)
        parcel.writeInt(age)
        parcel.writeInt(callingCode)
        parcel.writeString(contactNo)
        parcel.writeInt(controllerHandiness)
        parcel.writeString(createdAt)
        parcel.writeString(email)
        parcel.writeFloat(ipd)
        // An empty list still writes flag 1 and size 0, so it comes back as an empty list, not
        // null.
        if (languageKnown == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(languageKnown.size)
            for (model in languageKnown) {
                model.writeToParcel(parcel, flags)
            }
        }
        // The same flag scheme as the list: 0 alone for null, or 1 followed by the location body.
        if (location == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            location.writeToParcel(parcel, flags)
        }
        parcel.writeString(nickname)
        parcel.writeString(gender)
        parcel.writeString(profileId)
        parcel.writeString(profileName)
        parcel.writeString(updatedAt)
        parcel.writeString(userId)
        // Stored as an int because the constructor reads it back as a nonzero check.
        parcel.writeInt(if (isDefault) 1 else 0)
        parcel.writeString(dob)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ProfileInfoModel> {
        override fun createFromParcel(parcel: Parcel): ProfileInfoModel {
            return ProfileInfoModel(parcel)
        }

        override fun newArray(size: Int): Array<ProfileInfoModel?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileInfoModel> = Creator()
    }
}
