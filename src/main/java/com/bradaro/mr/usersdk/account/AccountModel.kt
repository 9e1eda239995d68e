/*
 * Account type, name and login flag, parcelled by code that the Parcelize plugin generates.
 */
package com.bradaro.mr.usersdk.account

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class AccountModel(val accountType:Int = -1,
                        val accountName: String? = null,
                        val isLoggedIn:Boolean = false):Parcelable
