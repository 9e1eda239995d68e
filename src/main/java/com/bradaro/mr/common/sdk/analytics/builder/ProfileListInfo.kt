/*
 * Holds a nullable count and a list string; setters change this instance in place and return it
 * for chaining.
 */
package com.bradaro.mr.common.sdk.analytics.builder

data class ProfileListInfo @JvmOverloads constructor(
        var count: Int? = null,
        var list: String? = null
){
    fun count(count: Int?):ProfileListInfo {
        this.count = count
        return this
    }

    fun list(list: String?):ProfileListInfo {
        this.list = list
        return this
    }
}
