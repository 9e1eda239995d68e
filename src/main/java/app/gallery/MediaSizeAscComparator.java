package app.gallery;

import com.bradaro.gallerysdk.models.MediaData;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders MediaData by getSize, smallest first; other element types throw ClassCastException.
 */
public final class MediaSizeAscComparator<T> implements Comparator {
    @Override
    public final int compare(Object t1, Object t2) {
        return ComparisonsKt.compareValues(((MediaData) t1).getSize(), ((MediaData) t2).getSize());
    }
}
