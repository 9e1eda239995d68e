/*
 * Holds nullable file details, all defaulting to null; with @JvmOverloads, Java callers can pass
 * any leading run of the arguments.
 */
package com.bradaro.mr.common.sdk.analytics.builder

data class FileMetadata @JvmOverloads constructor(
    var name: String? = null,
    var path: String? = null,
    var size: Long? = null,
    var type: String? = null,
    var createTime: Long? = null,
    var updateTime: Long? = null
) {
    /**
     * Each setter assigns its field and returns this same instance through apply, so calls chain,
     * and passing null clears the field.
     */
    fun name(name: String?) = apply { this.name = name }
    fun path(path: String?) = apply { this.path = path }
    fun size(size: Long?) = apply { this.size = size }
    fun type(type: String?) = apply { this.type = type }
    fun createTime(createTime: Long?) = apply { this.createTime = createTime }
    fun updateTime(updateTime: Long?) = apply { this.updateTime = updateTime }
}
