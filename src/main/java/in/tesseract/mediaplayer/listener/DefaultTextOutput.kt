/*
 * Forwards subtitle text from ExoPlayer's text output to one MediaPlayerEventListener, sending
 * only the first cue of each update.
 */
package `in`.tesseract.mediaplayer.listener

import android.text.TextUtils

import com.google.android.exoplayer2.text.Cue
import com.google.android.exoplayer2.text.TextOutput

import `in`.tesseract.mediaplayer.util.LogUtil

class DefaultTextOutput : TextOutput {

    private val TAG = DefaultTextOutput::class.java.name
    private var mediaPlayerEventListener: MediaPlayerEventListener? = null

    fun addMediaEventListener(mediaPlayerEventListener: MediaPlayerEventListener?) {
        this.mediaPlayerEventListener = mediaPlayerEventListener
    }

    fun removeMediaEventListener() {
        this.mediaPlayerEventListener = null
    }

    override fun onCues(cues: MutableList<Cue>) {
        // Empty cue lists and cues with null or empty text are ignored, so a cleared subtitle
        // produces no callback.
        if (cues.size > 0) {
            if (!TextUtils.isEmpty(cues[0].text)) {
                LogUtil.d(
                    TAG,
                    "====Subtitle ===" + cues.size + " ===" + cues[0].text
                )
                // The emptiness check above already rules out null text, so the throw is not
                // reached.
                mediaPlayerEventListener?.onUpdateSubtitle(cues[0].text?.toString() ?: throw NullPointerException())
            }
        }
    }

}
