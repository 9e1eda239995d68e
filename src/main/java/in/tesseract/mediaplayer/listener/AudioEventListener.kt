/*
 * Callbacks for the music stream's volume range, volume changes and mute toggles.
 */
package `in`.tesseract.mediaplayer.listener

interface AudioEventListener {
    fun onInitialize(minMusicStreamVolume: Int, maxMusicStreamVolume: Int)

    fun onVolumeChange(currentVolume: Int)

    fun onVolumeMuteUnMute(isMute: Boolean)
}
