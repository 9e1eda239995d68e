/*
 * Documented marker annotation on value parameters, retained at runtime for reflection.
 */
package com.bradaro.mr.usersdk.annotation

@MustBeDocumented
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class BinderCode
