/*
 * Groups compile-time constants into nested objects: playback timing and defaults, media and error
 * type codes, stream manifest markers, an error code, and an enum of DRM scheme names.
 */
package `in`.tesseract.mediaplayer.util

object Constants {

    /**
     * 333 ms gives about three seek bar refreshes per second.
     */
    const val SEEK_BAR_UPDATE_MS = 333L
    const val DEFAULT_INTEGER = -1
    const val ADDED_BOOLEAN = true

    object MediaType{
        const val MEDIA_TYPE_NON = 0
        const val MEDIA_TYPE_AUDIO = 1
        const val MEDIA_TYPE_VIDEO = 2
    }
    object ErrorType{
        const val TYPE_SOURCE = 0
        const val TYPE_RENDERER = 1
        const val TYPE_UNEXPECTED = 2
        const val TYPE_REMOTE = 3
        const val TYPE_OUT_OF_MEMORY = 4
    }
    object Extension{
        const val HLS = "m3u8"
        const val DASH  = "mpd"
        /**
         * Holds a path suffix with a leading dot, not a bare extension as HLS and DASH do.
         */
        const val SMOOTH_STREAMING  = ".ism/manifest"
    }
    object ErrorCode{
        const val UNSUPPORTED_MEDIA_TYPE = 415
    }
    enum class DRMEnum {
        NIL_UUID,COMMON_PUSH_UUID,WIDE_WINE_UUID,CLEAR_KEY_UUID,PLAYER_UUID;
    }
}
