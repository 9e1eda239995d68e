/*
 * Carries a login result as an Android Parcelable: the account type, two tokens each with an
 * expiry time, and a user id. A Parcel is read back strictly in the order it was written, so
 * writeToParcel and CREATOR must keep the same field sequence.
 */
package com.bradaro.mr.usersdk.auth

import android.os.Parcel
import android.os.Parcelable

import com.bradaro.mr.usersdk.annotation.AccountType

data class AuthResponseModel(
        @AccountType val accountType: Int,
        val authToken: String?,
        val authTokenExpiryTime: Long,
        val accountToken: String?,
        val accountTokenExpiryTime: Long,
        val userId: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(accountType)
        out.writeString(authToken)
        out.writeLong(authTokenExpiryTime)
        out.writeString(accountToken)
        out.writeLong(accountTokenExpiryTime)
        out.writeString(userId)
    }

    companion object CREATOR : Parcelable.Creator<AuthResponseModel> {
        override fun createFromParcel(parcel: Parcel): AuthResponseModel {
            // Reads int, string, long, string, long, string, matching the writes above; a token or
            // user id written as null comes back as null.
            return AuthResponseModel(parcel.readInt(), parcel.readString(), parcel.readLong(), parcel.readString(),
                    parcel.readLong(), parcel.readString())
        }

        override fun newArray(size: Int): Array<AuthResponseModel?> {
            return arrayOfNulls(size)
        }
    }

}
