/*
 * Sorts media items by time, latest first, because the second item's time is passed to
 * compareValues before the first's.
 */
package app.gallery;

import com.bradaro.gallerysdk.models.MediaData;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class MediaTimeDescComparator implements Comparator<MediaData> {
    @Override
    public final int compare(MediaData t1, MediaData t2) {
        return ComparisonsKt.compareValues(t2.getTime(), t1.getTime());
    }
}
