/*
 * Sorts media items by size, smallest first, by passing the first item's size and then the
 * second's to Kotlin's compareValues.
 */
package app.gallery;

import com.bradaro.gallerysdk.models.MediaData;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class MediaSizeAscComparator implements Comparator<MediaData> {
    @Override
    public final int compare(MediaData t1, MediaData t2) {
        return ComparisonsKt.compareValues(t1.getSize(), t2.getSize());
    }
}
