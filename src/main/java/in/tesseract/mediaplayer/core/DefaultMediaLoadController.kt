/*
 * Concrete MediaLoadController that adds nothing to DefaultLoadControl's default behaviour.
 */
package `in`.tesseract.mediaplayer.core

import `in`.tesseract.mediaplayer.base.MediaLoadController

class DefaultMediaLoadController : MediaLoadController()
