package com.bradaro.gallerysdk.exception

/**
 * Carries an error [code] and a [message] from the gallery layer to the caller.
 */
class GalleryAPIExp(

    val code: Int = -1,
    override val message: String
) : Exception(message)
