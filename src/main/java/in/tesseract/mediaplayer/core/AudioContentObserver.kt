/*
 * Watches system settings and mirrors the music stream volume into the media player and one
 * optional listener. onResume registers the observer and onPause unregisters it, so the two calls
 * must be paired. On each change it reads the current STREAM_MUSIC volume, writes it back through
 * setMusicStreamVolume, which also sets the player's streamVolume, and then reports the volume and
 * a mute flag (volume zero) to the listener. Subclasses share lastStoreVolume and
 * isMusicStreamMute. With a null AudioManager the minimum, maximum and current volume all read as
 * 0.
 */
package `in`.tesseract.mediaplayer.core

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.media.AudioManager.STREAM_MUSIC
import android.os.Handler
import android.provider.Settings
import `in`.tesseract.mediaplayer.IMediaPlayer
import `in`.tesseract.mediaplayer.listener.AudioEventListener
import `in`.tesseract.mediaplayer.util.LogUtil

open class AudioContentObserver(protected val mContext: Context?,
                                protected val audioManager: AudioManager?,
                                private val mediaPlayer: IMediaPlayer?,
                                mHandler: Handler) :
    ContentObserver(mHandler) {
    private val TAG = AudioManager::class.java.simpleName
    private var mAudioEventListener: AudioEventListener? = null
    /**
     * The minimum and maximum are read once at construction and fall back to 0 when there is no
     * AudioManager.
     */
    private val minMusicVolume = audioManager?.getStreamMinVolume(STREAM_MUSIC) ?: 0

    private val maxMusicVolume = audioManager?.getStreamMaxVolume(STREAM_MUSIC) ?: 0
    /**
     * Volume at construction; onChange compares against it and then replaces it.
     */
    protected var lastStoreVolume: Int = getMusicStreamCurrentVolume()
    /**
     * The observer starts in the muted state when the stream is at 0.
     */
    protected var isMusicStreamMute = lastStoreVolume == 0
    override fun deliverSelfNotifications(): Boolean {
        return super.deliverSelfNotifications()
    }

    /**
     * Runs on the Handler given to the constructor. Any change under System settings triggers it,
     * not just volume, so the listener can be called again with the same volume.
     */
    override fun onChange(selfChange: Boolean) {
        super.onChange(selfChange)
        val currentVolume: Int = getMusicStreamCurrentVolume()
        setMusicStreamVolume(currentVolume)
        mAudioEventListener?.onVolumeChange(currentVolume)
        val isMute = currentVolume == 0
        isMusicStreamMute = isMute
        // Every path below calls onVolumeMuteUnMute with isMute, whatever the previous volume. For
        // example, 0 → 1 reports false and 4 → 0 reports true.
        if (lastStoreVolume == 0) {
            if (currentVolume == 1) {
                mAudioEventListener?.onVolumeMuteUnMute(isMute)
            } else {
                if (isMute) {
                    mAudioEventListener?.onVolumeMuteUnMute(isMute)
                } else if (!isMute) {
                    mAudioEventListener?.onVolumeMuteUnMute(isMute)
                }
            }



        } else {
            if (isMute) {
                mAudioEventListener?.onVolumeMuteUnMute(isMute)
            } else if (!isMute) {
                mAudioEventListener?.onVolumeMuteUnMute(isMute)
            }
        }
        // Kept for the next onChange.
        lastStoreVolume = currentVolume
        LogUtil.d(
            TAG,
            "onChange(selfChange=$selfChange)  isMute=$isMusicStreamMute  currentVolume=$currentVolume"
        )
    }

    init {
        LogUtil.d(TAG, "============init======setMusicStreamVolume()==$lastStoreVolume")
    }

    /**
     * Holds one listener only, so adding a listener replaces the previous one. The new listener
     * receives the minimum and maximum volume straight away.
     */
    fun addAudioEventListener(audioEventListener: AudioEventListener) {
        mAudioEventListener = audioEventListener
        audioEventListener.onInitialize(getMusicStreamMinVolume(), getMusicStreamMaxVolume())
    }

    fun removeAudioEventListener() {
        mAudioEventListener = null
    }

    fun getMusicStreamCurrentVolume(): Int {
        return audioManager?.getStreamVolume(STREAM_MUSIC) ?: 0
    }

    fun getMusicStreamMaxVolume(): Int = maxMusicVolume

    fun getMusicStreamMinVolume(): Int = minMusicVolume

    fun setMusicStreamVolume(musicVolume: Int) {
        // Accepts the value when the stream minimum is non-negative and musicVolume is at most the
        // maximum. For example, with a maximum of 15, a value of 16 is only logged as an error.
        if (getMusicStreamMinVolume() >= 0 && getMusicStreamMaxVolume() >= musicVolume) {
            // Flags 0 means no system volume UI is shown.
            audioManager?.setStreamVolume(
                STREAM_MUSIC,
                musicVolume,
                0
            )
            mediaPlayer?.streamVolume = musicVolume

            LogUtil.d(
                TAG,
                "setMusicStreamVolume(musicVolume=$musicVolume) called"
            )
        } else {
            LogUtil.e(
                TAG,
                "setMusicStreamVolume(musicVolume=$musicVolume) must lies b/w ${getMusicStreamMinVolume()} && ${getMusicStreamMaxVolume()}"
            )
        }
    }

    private fun registerContentObserver() {
        // notifyForDescendants is true, so a change to any System setting reaches onChange.
        mContext?.contentResolver?.registerContentObserver(
            Settings.System.CONTENT_URI,
            true, this@AudioContentObserver
        )
    }

    private fun unregisterContentObserver() {
        mContext?.contentResolver?.unregisterContentObserver(this@AudioContentObserver)
    }

    fun onResume() {
        registerContentObserver()
    }

    fun onPause() {
        unregisterContentObserver()
    }
}
