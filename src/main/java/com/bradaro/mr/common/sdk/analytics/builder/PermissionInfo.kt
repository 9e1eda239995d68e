/*
 * Holds an optional permission name, level and list. Each setter assigns its field and returns
 * this instance for chaining.
 */
package com.bradaro.mr.common.sdk.analytics.builder

data class PermissionInfo @JvmOverloads constructor(
    var name: String? = null,
    var level: Int? = null,
    var list: String? = null
) {
    fun name(name: String?) = apply {
        this.name = name
    }

    fun level(level: Int?) = apply {
        this.level = level
    }

    fun list(list: String?) = apply {
        this.list = list
    }
}
