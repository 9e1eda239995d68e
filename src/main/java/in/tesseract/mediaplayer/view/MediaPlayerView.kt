/*
 * Subclasses ExoPlayer's PlayerView without adding behaviour; JvmOverloads emits the constructor
 * overloads that Java callers and layout inflation use.
 */
package `in`.tesseract.mediaplayer.view

import android.content.Context
import android.util.AttributeSet
import com.google.android.exoplayer2.ui.PlayerView

class MediaPlayerView @kotlin.jvm.JvmOverloads constructor(
        mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : PlayerView(mContext, attrs, defStyleAttr) {}
