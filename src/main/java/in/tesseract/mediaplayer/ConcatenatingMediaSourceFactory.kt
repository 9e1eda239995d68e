package `in`.tesseract.mediaplayer

import com.google.android.exoplayer2.source.ConcatenatingMediaSource

/** Factory for creating [ConcatenatingMediaSource] instances.  */
internal val ConcatenatingMediaSourceFactory =
        { ConcatenatingMediaSource() }
