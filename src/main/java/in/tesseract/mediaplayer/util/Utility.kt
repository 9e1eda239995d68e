/*
 * Formats playback durations into time strings through ExoPlayer's Util.getStringForTime and
 * exposes a fixed version string.
 */
package `in`.tesseract.mediaplayer.util

import com.google.android.exoplayer2.util.Util
import java.util.Formatter
import java.util.Locale

object Utility {

    private val formatBuilder  = StringBuilder()
    /**
     * Writes into formatBuilder, shared by every call, using the default locale read on first use.
     */
    private val formatter : Formatter by lazy { Formatter(formatBuilder, Locale.getDefault()) }

    fun getFormattedDuration(duration : Long) : String{
        return Util.getStringForTime(formatBuilder, formatter, duration)
    }

    val versionName: String
        get() = "1.2.23"
}
