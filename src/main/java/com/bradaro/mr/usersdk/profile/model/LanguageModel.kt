/*
 * Holds one language code and name as a Parcelable, and turns a server JSON reply into a list of
 * them. The list is kept in a companion field shared by every caller, so the first parse that
 * yields any entries fixes the result for all later calls, whatever JSON they pass.
 */
package com.bradaro.mr.usersdk.profile.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

import com.google.gson.annotations.SerializedName
import com.bradaro.mr.usersdk.utility.Utility

import kotlin.jvm.JvmStatic

/**
 * Model class for serializing / de-serializing languages.
 */
data class LanguageModel(@SerializedName("code") val languageCode: String,
         @SerializedName("name") val languageName: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(languageCode)
        out.writeString(languageName)
    }

    companion object {
         private val languageList = ArrayList<LanguageModel>()
        @JvmStatic
        fun getSupportedLanguageJsonToList(languageJsonList: String?): ArrayList<LanguageModel>? {
            // Null or empty input returns null without reading or filling the cached list.
            if (TextUtils.isEmpty(languageJsonList))
                return null

            // Parsed once and cached for later calls
            if (languageList.size > 0)
                return languageList

            // A reply with no data array leaves the list empty, so the next call parses its input
            // again.
            val languageJsonModel = Utility.gson.fromJson(languageJsonList, LanguageJsonModel::class.java)
            if (languageJsonModel != null)
                languageJsonModel.languageListModel?.let { languageList.addAll(it) }

            return languageList
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<LanguageModel> {
            override fun createFromParcel(parcel: Parcel): LanguageModel {
                // Both strings are forced non-null, so a parcel holding null for either field
                // throws here.
                return LanguageModel(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<LanguageModel?> {
                return arrayOfNulls(size)
            }
        }
    }

}
