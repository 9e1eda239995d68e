package com.bradaro.mr.usersdk.profile.model

import com.google.gson.annotations.SerializedName

/**
 * Data structure to contain Languages received from server for Preference Languages.
 */
 data class LanguageJsonModel (
        @SerializedName("data")
        val languageListModel: ArrayList<LanguageModel>? = null
)
