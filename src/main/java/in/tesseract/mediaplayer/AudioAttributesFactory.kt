package `in`.tesseract.mediaplayer

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.audio.AudioAttributes

/** Factory for creating [AudioAttributes] instances.  */
internal val AudioAttributesFactory = {
    AudioAttributes.Builder()
        .setUsage(C.USAGE_MEDIA)
        .setContentType(C.CONTENT_TYPE_MOVIE)
        .build()
}
