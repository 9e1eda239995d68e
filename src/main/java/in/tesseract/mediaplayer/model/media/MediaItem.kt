/*
 * Describes one playable media entry, built through a fluent Builder that turns a URL string into
 * a Uri. Equality and hashing use only the title, thumbnail URL, media Uri and extension. The
 * three strings are compared without regard to case, and null counts as an empty string. The
 * live-TV flag, DRM configuration and subtitle take no part, so the mutable subTitle can be
 * reassigned without changing an item's hash.
 */
package `in`.tesseract.mediaplayer.model.media

import android.net.Uri
import android.text.TextUtils
import `in`.tesseract.mediaplayer.annotation.Extension

data class MediaItem(
        val title: String? = null,
        val thumbnailUrl: String? = null,
        val mediaUri: Uri?,
        val isLiveTv: Boolean = false,
        val drmConfiguration: DRMConfiguration? = null,
        val extension: String? = null,
        var subTitle: SubTitle? = null
) {

    override fun equals(other: Any?): Boolean {
        if (other === this)
            return true
        if (other !is MediaItem)
            return false
        // The URIs match only when this one is non-null and equals the other's, so two distinct
        // items that both lack a URI are never equal.
        return (title ?: "").equals(other.title ?: "", true)
                && (thumbnailUrl ?: "").equals(other.thumbnailUrl ?: "", true)
                && mediaUri != null && mediaUri == other.mediaUri
                && (extension ?: "").equals(other.extension ?: "", true)
    }

    override fun hashCode(): Int {
        // Null strings hash to 0, the same as an empty string, which matches equals treating null
        // as empty.
        var result = caseInsensitiveHash(title)
        result = 31 * result + caseInsensitiveHash(thumbnailUrl)
        result = 31 * result + (mediaUri?.hashCode() ?: 0)
        result = 31 * result + caseInsensitiveHash(extension)
        return result
    }

    private fun caseInsensitiveHash(value: String?): Int {
        var h = 0
        // Each char is folded through upper and then lower case, the same rule equals(…, true)
        // applies, so strings that differ only in case hash alike: "Ab" and "aB" both give
        // 31*97+98 = 3105.
        for (c in value ?: "") h = 31 * h + Character.toLowerCase(Character.toUpperCase(c)).hashCode()
        return h
    }

    class Builder(mediaUrl: String) {

        private var title: String? = null
        private var thumbnailUrl: String? = null
        private var mediaUri: Uri? = null
        private var isLiveTv: Boolean = false
        private var drmConfiguration: DRMConfiguration? = null
        private var extension: String? = null
        private var subTitle: SubTitle? = null

        init {
            // An empty URL leaves mediaUri null, and equals then makes the built item equal only
            // to itself.
            if (!TextUtils.isEmpty(mediaUrl)) {
                mediaUri = Uri.parse(mediaUrl)
            }
        }

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setThumbnailUrl(thumbnailUrl: String?): Builder {
            this.thumbnailUrl = thumbnailUrl
            return this
        }

        fun setIsLiveTv(isLiveTv: Boolean): Builder {
            this.isLiveTv = isLiveTv
            return this
        }

        fun setDRMConfiguration(drmConfiguration: DRMConfiguration?): Builder {
            this.drmConfiguration = drmConfiguration
            return this
        }

        fun setExtension(@Extension extension: String?): Builder {
            this.extension = extension
            return this
        }

        fun setSubtitle(subTitle: SubTitle?): Builder {
            this.subTitle = subTitle
            return this
        }


        fun build(): MediaItem {
            // Each call returns a new item from the builder's current values, so one builder can
            // produce several items.
            return MediaItem(title, thumbnailUrl, mediaUri, isLiveTv, drmConfiguration, extension, subTitle)
        }
    }

    override fun toString(): String {
        return "MediaItem(title=$title, thumbnailUrl=$thumbnailUrl, mediaUri=$mediaUri, isLiveTv=$isLiveTv, drmConfiguration=$drmConfiguration, extension=$extension, subTitle=$subTitle)"
    }
}
