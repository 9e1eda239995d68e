/*
 * Holds a nullable id and name; each setter mutates this instance and returns it for chaining.
 */
package com.bradaro.mr.common.sdk.analytics.builder

data class ProfileInfo @JvmOverloads constructor(
    var id: String? = null,
    var name: String? = null
) {
    fun id(id: String?): ProfileInfo {
        this.id = id
        return this
    }

    fun name(name: String?): ProfileInfo {
        this.name = name
        return this
    }
}
