/*
 * Adds mute toggling to AudioContentObserver. It takes the system audio service from the Context
 * and a Handler on the calling thread's Looper, so it must be built on a thread that has a Looper.
 */
package `in`.tesseract.mediaplayer.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import `in`.tesseract.mediaplayer.IMediaPlayer
import `in`.tesseract.mediaplayer.util.LogUtil

class AudioManager(mContext: Context?, val mediaPlayer: IMediaPlayer?) :
    AudioContentObserver(
        mContext,
        mContext?.getSystemService(Context.AUDIO_SERVICE) as? android.media.AudioManager,
        mediaPlayer,
        Handler(
            Looper.myLooper()!!
        )
    ) {
    private var TAG: String = javaClass.simpleName
    /**
     * Volume restored on unmute. It starts at 10 and is replaced by the volume captured just
     * before each mute.
     */
    private var restorePrevious = 10

    fun toggleMuteUnMute() {
        LogUtil.d(TAG, "toggleMuteUnMute() isMute: $isMusicStreamMute == restorePrevious=$restorePrevious")
        if (isMusicStreamMute) {
            isMusicStreamMute = false
            setMusicStreamVolume(restorePrevious)
        } else {
            restorePrevious = getMusicStreamCurrentVolume()
            isMusicStreamMute = true
            setMusicStreamVolume(0)
        }
    }

fun isMute() : Boolean{
    return isMusicStreamMute
}
}
