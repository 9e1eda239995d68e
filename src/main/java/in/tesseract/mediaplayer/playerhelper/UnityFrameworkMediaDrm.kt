package `in`.tesseract.mediaplayer.playerhelper

import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.FrameworkMediaDrm

/**
 * Supplies the ExoMediaDrm instances that the player's DRM session manager uses: the platform's
 * MediaDrm for the requested scheme.
 */
object UnityFrameworkMediaDrm {
    @JvmField
    val DEFAULT_PROVIDER: ExoMediaDrm.Provider = FrameworkMediaDrm.DEFAULT_PROVIDER
}
