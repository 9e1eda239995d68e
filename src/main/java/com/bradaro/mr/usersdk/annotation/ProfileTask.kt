/*
 * Documented marker annotation for value parameters, visible to reflection at runtime.
 */
package com.bradaro.mr.usersdk.annotation

@MustBeDocumented
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class ProfileTask
