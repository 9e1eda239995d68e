/*
 * Holds one subtitle track's URL, its parsed Uri, MIME types, id, language and selection flag. The
 * constructor is private, so instances come from the Builder. The Builder takes the URL and MIME
 * types up front and parses the URL once, when it is created. Equality compares all six fields
 * exactly and case-sensitively, unlike MediaItem, and hashCode combines the same fields so that
 * equal subtitles hash alike.
 */
package `in`.tesseract.mediaplayer.model.media

import android.net.Uri
import android.text.TextUtils

data class SubTitle private constructor(
        val id: String? = null,
        val mimeTypes: String?,
        val subtitleUri: Uri? = null,
        val subtitleUrl: String?,
        val selectionFlag: Int,
        val lang: String? = null
) {
    class Builder(private val subtitleUrl: String, private val mimeTypes: String) {

        private var id: String? = null
        private var subtitleUri: Uri? = null
        // Default selection flag
        private var selectionFlag: Int = 1
        private var lang: String? = null

        init {
            // An empty URL leaves subtitleUri null while subtitleUrl keeps the empty string, so
            // the two fields differ in that case.
            if (!TextUtils.isEmpty(subtitleUrl)) {
                subtitleUri = Uri.parse(subtitleUrl)
            }
        }

        fun setId(id: String?): Builder {
            this.id = id
            return this
        }

        /**
         * Any Int is stored as given; without this call the flag stays 1.
         */
        fun setSelectionFlag(selectionFlag: Int): Builder {
            this.selectionFlag = selectionFlag
            return this
        }

        fun setLanguage(lang: String?): Builder {
            this.lang = lang
            return this
        }

        fun build(): SubTitle {
            return SubTitle(id, mimeTypes, subtitleUri, subtitleUrl, selectionFlag, lang)
        }
    }

    override fun equals(other: Any?): Boolean {
        return this === other
            || (other is SubTitle
            && id == other.id
            && mimeTypes == other.mimeTypes
            && subtitleUri == other.subtitleUri
            && subtitleUrl == other.subtitleUrl
            && selectionFlag == other.selectionFlag
            && lang == other.lang)
    }

    override fun hashCode(): Int {
        // Null fields add 0, and the selection flag enters as its raw value.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (mimeTypes?.hashCode() ?: 0)
        result = 31 * result + (subtitleUri?.hashCode() ?: 0)
        result = 31 * result + (subtitleUrl?.hashCode() ?: 0)
        result = 31 * result + selectionFlag
        result = 31 * result + (lang?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "SubTitle(id=$id, mimeTypes=$mimeTypes, subtitleUri=$subtitleUri, subtitleUrl=$subtitleUrl, selectionFlag=$selectionFlag, lang=$lang)"
    }


}
