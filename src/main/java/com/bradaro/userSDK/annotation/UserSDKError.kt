/*
 * A documented marker annotation that is kept at runtime and is allowed only on value parameters.
 */
package com.bradaro.userSDK.annotation

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
internal annotation class UserSDKError
