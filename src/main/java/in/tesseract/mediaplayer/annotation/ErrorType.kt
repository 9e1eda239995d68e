/*
 * A documented annotation kept at runtime, with no members and no target limit.
 */
package `in`.tesseract.mediaplayer.annotation

@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class ErrorType
