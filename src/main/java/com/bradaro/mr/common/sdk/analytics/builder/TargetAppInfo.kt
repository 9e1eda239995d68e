/*
 * Describes a target app through seven nullable fields that default to null; each setter changes
 * this instance and returns it, so calls chain. @JvmOverloads gives Java callers overloads that
 * fill a prefix of the arguments in declared order, packageName first.
 */
package com.bradaro.mr.common.sdk.analytics.builder

/**
 * As a data class, equals and hashCode read all seven current values, so any setter call changes
 * the result.
 */
data class TargetAppInfo @JvmOverloads constructor(
    var packageName: String? = null,
    var version: String? = null,
    var versionCode: Long? = null,
    var appName: String? = null,
    var type: String? = null,
    var id: String? = null,
    var category: String? = null
) {
    fun appName(appName: String?): TargetAppInfo {
        this.appName = appName
        return this
    }

    fun packageName(packageName: String?): TargetAppInfo {
        this.packageName = packageName
        return this
    }

    fun version(version: String?): TargetAppInfo {
        this.version = version
        return this
    }

    fun versionCode(versionCode: Long?): TargetAppInfo {
        this.versionCode = versionCode
        return this
    }

    fun type(type: String?): TargetAppInfo {
        this.type = type
        return this
    }

    fun id(id: String?): TargetAppInfo {
        this.id = id
        return this
    }

    fun category(category: String?): TargetAppInfo {
        this.category = category
        return this
    }

}
