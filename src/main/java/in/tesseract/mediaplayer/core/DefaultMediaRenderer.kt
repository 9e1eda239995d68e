/*
 * Concrete MediaRenderer that keeps DefaultRenderersFactory's default behaviour for the given
 * Context.
 */
package `in`.tesseract.mediaplayer.core

import android.content.Context
import `in`.tesseract.mediaplayer.base.MediaRenderer

class DefaultMediaRenderer(mContext: Context) : MediaRenderer(mContext)
