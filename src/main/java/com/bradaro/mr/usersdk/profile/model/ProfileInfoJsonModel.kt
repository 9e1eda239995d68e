/*
 * Unwraps the profile held under the JSON key data in a server reply, using the shared Gson
 * instance in Utility.
 */
package com.bradaro.mr.usersdk.profile.model

import com.google.gson.annotations.SerializedName
import com.bradaro.mr.usersdk.utility.Utility

import kotlin.jvm.JvmStatic

/**
 * Data structure to contain Profile received from server.
 */
public data class ProfileInfoJsonModel(
        @SerializedName("data")
        public val profileInfoModel: ProfileInfoModel? = null
) {
    companion object {
        @JvmStatic
        fun getProfileInfoJsonModel(jsonListModel: String?): ProfileInfoModel? {
            // Gson returns null for null input, so the safe call yields null instead of throwing.
            return Utility.gson.fromJson(jsonListModel, ProfileInfoJsonModel::class.java)?.profileInfoModel
        }
    }
}
