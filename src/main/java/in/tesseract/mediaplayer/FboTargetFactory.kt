package `in`.tesseract.mediaplayer

import `in`.tesseract.mediaplayer.glUtil.FboTarget

/** Factory for creating [FboTarget] instances.  */
internal val FboTargetFactory =
        { FboTarget() }
