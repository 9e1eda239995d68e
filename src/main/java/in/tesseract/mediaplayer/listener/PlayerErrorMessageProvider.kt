/*
 * Turns an ExoPlayer playback failure into a pair of the exception type and a localized message. A
 * renderer failure caused by decoder initialization gets a specific message, and every other
 * failure keeps the generic playback-failed text. Strings are read through a weakly held Context,
 * so the message is null once that Context has been collected.
 */
package `in`.tesseract.mediaplayer.listener

import android.content.Context
import android.util.Pair

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.util.ErrorMessageProvider

import `in`.tesseract.mediaplayer.R

import java.lang.ref.WeakReference

/**
 *  Player Error Message Provider class to display error messages when exception arises
 * */

class PlayerErrorMessageProvider(private val mContext: WeakReference<Context>) : ErrorMessageProvider<ExoPlaybackException> {
    override fun getErrorMessage(throwable: ExoPlaybackException): Pair<Int, String> {
        var errorString: String? = mContext.get()?.getString(R.string.playback_failed)
        if (throwable.type == ExoPlaybackException.TYPE_RENDERER) {
            val exception = throwable.rendererException
            if (exception is MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                val decoderInitializationException =
                    exception
                // No codec info means no usable decoder was found. For example, if a secure
                // decoder was required for the mime type and none exists, the not-secure message
                // is returned with that mime type filled in.
                errorString = if (decoderInitializationException.codecInfo == null) {
                    if (decoderInitializationException.cause is MediaCodecUtil.DecoderQueryException) {
                        mContext.get()?.getString(
                            R.string.unable_to_query_device_decoders
                        )
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        mContext.get()?.getString(
                            R.string.not_secure_decoder,
                            decoderInitializationException.mimeType
                        )
                    } else {
                        mContext.get()?.getString(
                            R.string.no_decoder_provided,
                            decoderInitializationException.mimeType
                        )
                    }
                } else {
                    // In this branch codecInfo is non-null, so its name identifies the decoder
                    // that failed to start.
                    mContext.get()?.getString(
                        R.string.unable_to_instantiating_decoder,
                        decoderInitializationException.codecInfo!!.name
                    )
                }
            }
        }
        return Pair.create(throwable.type, errorString)
    }

}
