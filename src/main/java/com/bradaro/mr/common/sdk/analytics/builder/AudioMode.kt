/*
 * Immutable pair of a nullable id and name, visible only inside this module.
 */
package com.bradaro.mr.common.sdk.analytics.builder

internal data class AudioMode(val id: Int?, val name: String?)
