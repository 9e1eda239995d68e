/*
 * A documented marker annotation kept at runtime and allowed only on value parameters.
 */
package `in`.tesseract.mediaplayer.annotation

@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class Extension
