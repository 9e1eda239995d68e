/*
 * Carries an optional error code, message and extra info; each chained setter changes and returns
 * the same instance.
 */
package com.bradaro.mr.common.sdk.analytics.builder

data class ErrorInfo @JvmOverloads constructor(
    var code: String? = null,
    var message: String? = null,
    var info: String? = null
) {
    fun code(code: String?) = apply { this.code = code }
    fun message(message: String?) = apply { this.message = message }
    fun info(info: String?) = apply { this.info = info }
}
