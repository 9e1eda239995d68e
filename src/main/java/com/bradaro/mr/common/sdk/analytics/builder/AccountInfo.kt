/*
 * Holds optional account fields. Each chained setter assigns one property and returns the same
 * instance, so AccountInfo().type(1).mobile(m) fills one object in place.
 */
package com.bradaro.mr.common.sdk.analytics.builder

/**
 * Account Info
 */
data class AccountInfo(
    var type: Int? = null,
    var name: String? = null,
    @Deprecated("xcp_accountInfo is not used")
    var info: String? = null,
    var mobile: String? = null
) {

    /**
     * Passing null clears the field, and the value is stored without any check.
     */
    fun type(type: Int?): AccountInfo {
        this.type = type
        return this
    }

    fun name(name: String?): AccountInfo {
        this.name = name
        return this
    }

    @Deprecated("xcp_accountInfo is not used")
    fun info(info: String?): AccountInfo {
        this.info = info
        return this
    }

    fun mobile(mobile: String?): AccountInfo {
        this.mobile = mobile
        return this
    }
}
