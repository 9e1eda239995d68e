/*
 * Abstract base whose subclasses are ExoPlayer DefaultLoadControl instances.
 */
package `in`.tesseract.mediaplayer.base

import com.google.android.exoplayer2.DefaultLoadControl

abstract class MediaLoadController: DefaultLoadControl()
