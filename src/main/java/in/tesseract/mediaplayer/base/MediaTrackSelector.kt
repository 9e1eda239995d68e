package `in`.tesseract.mediaplayer.base

import android.content.Context
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelection

/**
 * Both arguments go straight to DefaultTrackSelector; subclasses choose the selection factory.
 */
abstract class MediaTrackSelector(mContext: Context, trackSelectionFactory: TrackSelection.Factory) : DefaultTrackSelector(mContext, trackSelectionFactory)
