/*
 * Abstract base over ExoPlayer's DefaultTrackSelector; subclasses hand a Context and an
 * ExoTrackSelection.Factory straight to its constructor.
 */
package `in`.tesseract.mediaplayer.base

import android.content.Context
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.ExoTrackSelection

abstract class MediaTrackSelector(mContext: Context, trackSelectionFactory: ExoTrackSelection.Factory) : DefaultTrackSelector(mContext, trackSelectionFactory)
