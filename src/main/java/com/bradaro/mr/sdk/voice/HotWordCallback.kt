package com.bradaro.mr.sdk.voice

/**
 * wordID takes the C.VoiceAPIConstants HOT_WORD_ID_* values. For example, HOT_WORD_ID_HELLO_JIO is
 * 0.
 */
@Suppress("UNUSED_PARAMETER", "unused", "RedundantVisibilityModifier")
public interface HotWordCallback {
    /**
     *
     * The method through which the client is told that a hot word has been detected.
     *
     *
     * @param wordID It is used to distinguish different hot words.
     * @param confidence A value ranging from 0.0 to 1.0, indicating the confidence
     * level of the hot word detection.
     */
    public fun onHotWordDetected(wordID: Int, confidence: Float)
}
