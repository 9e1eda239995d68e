package app.gallery;

import com.bradaro.gallerysdk.models.MediaData;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class MediaTimeDescComparator<T> implements Comparator {
    @Override
    public final int compare(Object t1, Object t2) {
        // Arguments are swapped relative to the ascending comparator, so the largest time comes
        // first.
        return ComparisonsKt.compareValues(((MediaData) t2).getTime(), ((MediaData) t1).getTime());
    }
}
