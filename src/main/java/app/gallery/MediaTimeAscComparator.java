/*
 * Sorts media items by time, earliest first, by passing the first item's time and then the
 * second's to Kotlin's compareValues.
 */
package app.gallery;

import com.bradaro.gallerysdk.models.MediaData;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class MediaTimeAscComparator implements Comparator<MediaData> {
    @Override
    public final int compare(MediaData t1, MediaData t2) {
        return ComparisonsKt.compareValues(t1.getTime(), t2.getTime());
    }
}
