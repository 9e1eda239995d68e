/*
 * Sorts media items by size, largest first, because the second item's size is passed to
 * compareValues before the first's.
 */
package app.gallery;

import com.bradaro.gallerysdk.models.MediaData;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class MediaSizeDescComparator implements Comparator<MediaData> {
    @Override
    public final int compare(MediaData t1, MediaData t2) {
        return ComparisonsKt.compareValues(t2.getSize(), t1.getSize());
    }
}
