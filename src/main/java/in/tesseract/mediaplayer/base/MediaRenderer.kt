/*
 * Abstract base over ExoPlayer's DefaultRenderersFactory, built from an Android Context.
 */
package `in`.tesseract.mediaplayer.base

import android.content.Context
import com.google.android.exoplayer2.DefaultRenderersFactory

abstract class MediaRenderer(mContext: Context) : DefaultRenderersFactory(mContext)
