/*
 * Unwraps a JSON object whose "data" array holds profiles, parsing it with the shared Gson
 * instance from Utility and returning just that list.
 */
package com.bradaro.mr.usersdk.profile.model

import com.google.gson.annotations.SerializedName
import com.bradaro.mr.usersdk.utility.Utility

data class ProfileJsonListModel(
    @SerializedName("data")
    val profileListModel: ArrayList<ProfileModel?>? = null
) {
    companion object {
        @JvmStatic
        fun getProfileJsonListModel(jsonListModel:String?):ArrayList<ProfileModel?>?{

            // A null input string or a missing "data" key yields null through the safe call.
            return Utility.gson.fromJson(jsonListModel, ProfileJsonListModel::class.java)?.profileListModel

        }
    }
}
