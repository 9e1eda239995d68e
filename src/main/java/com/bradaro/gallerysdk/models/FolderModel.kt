/*
 * Holds one media folder's id, name, first picture, item count, path and modification time, and
 * moves it through a Parcel, where writeToParcel and FolderCreator must keep the same field order
 * because values are read back by position.
 */
package com.bradaro.gallerysdk.models

import android.os.Parcel
import android.os.Parcelable

data class FolderModel (
    var bucketID: Long = -1,
    var bucketName: String = "",
    var firstPic: String,
    var mediaCount: Int = 0,
    var folderPath: String?,
    var dateModified: Long = -1
) : Parcelable {

    /**
     * Raises mediaCount in place, so a folder starting at the default 0 reads 3 after three calls.
     */
    fun incrementPics() {
        mediaCount++
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.run {
            writeLong(bucketID)
            writeString(bucketName)
            writeString(firstPic)
            writeInt(mediaCount)
            writeString(folderPath)
            writeLong(dateModified)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FolderModel> = FolderCreator()
    }

    class FolderCreator : Parcelable.Creator<FolderModel> {
        override fun createFromParcel(parcel: Parcel) : FolderModel {
            // Reads fields in the order they were written; !! throws on a null name or first
            // picture.
            return FolderModel(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString(),
                parcel.readLong())
        }

        override fun newArray(size: Int): Array<FolderModel?> {
            return arrayOfNulls(size)
        }
    }
}
