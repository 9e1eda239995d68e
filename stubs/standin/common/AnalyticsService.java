// Stand-in: the common service's analytics binder (IAnalyticsAPI, ICommonService.queryBinder(1)).
// It keeps every event it is given (with the method that brought it), the key/values of
// setDataLocally, a platform id the host gives, and an on/off flag per package.
package standin.common;

import android.content.Context;
import android.os.Binder;

import com.bradaro.mr.common.sdk.analytics.AnalyticsEventData;
import com.bradaro.mr.common.sdk.analytics.EventData;
import com.bradaro.mr.common.sdk.analytics.IAnalyticsAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Each write method appends to the public events list in arrival order, with a timestamp of 0
 * where the call brings none, and eventsOf filters that list by code. setDataLocally removes the
 * key on a null or empty value. isEnabled looks up the calling package by Binder.getCallingUid,
 * falls back to the host's own package name when PackageManager has no name for that uid, and
 * counts that package as enabled unless disableAnalytics stored true for it.
 */
public class AnalyticsService extends IAnalyticsAPI.Stub {

    /** One event as the service received it. */
    public static final class Event {
        public final String method;
        public final String code;
        public final String json;
        public final long timestamp;

        Event(String method, String code, String json, long timestamp) {
            this.method = method;
            this.code = code;
            this.json = json;
            this.timestamp = timestamp;
        }

        @Override
        public String toString() {
            return method + " " + code + " " + json + (timestamp != 0 ? " @" + timestamp : "");
        }
    }

    private final Context context;
    public final List<Event> events = new CopyOnWriteArrayList<>();
    public final Map<String, String> data = new ConcurrentHashMap<>();
    private final Map<String, Boolean> disabled = new ConcurrentHashMap<>();
    private volatile String platformId;

    public AnalyticsService(Context context) {
        this.context = context;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    @Override
    public void writeEventParameters(String eventCode, String parametersJson) {
        events.add(new Event("writeEventParameters", eventCode, parametersJson, 0));
    }

    @Override
    public void writeEventParameters2(String eventCode, String parametersJson) {
        events.add(new Event("writeEventParameters2", eventCode, parametersJson, 0));
    }

    @Override
    public void writeEventParametersTimestamp(String eventCode, String parametersJson, long timestamp) {
        events.add(new Event("writeEventParametersTimestamp", eventCode, parametersJson, timestamp));
    }

    @Override
    public void writeEventParametersTimestamp2(String eventCode, String parametersJson, long timestamp) {
        events.add(new Event("writeEventParametersTimestamp2", eventCode, parametersJson, timestamp));
    }

    @Override
    public void writeMultiEvent(List<AnalyticsEventData> list) {
        for (AnalyticsEventData e : list) {
            events.add(new Event("writeMultiEvent", e.getEventCode(), e.getParameterJson(), 0));
        }
    }

    @Override
    public void writeMultipleEvents(List<EventData> list) {
        add("writeMultipleEvents", list);
    }

    @Override
    public void writeMultipleEvents2(List<EventData> list) {
        add("writeMultipleEvents2", list);
    }

    private void add(String method, List<EventData> list) {
        for (EventData e : list) {
            events.add(new Event(method, e.getEventCode(), e.getParameterJson(), e.getTimestamp()));
        }
    }

    @Override
    public String getPlatformId() {
        return platformId;
    }

    @Override
    public void setDataLocally(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null || value.isEmpty()) {
            data.remove(key);
        } else {
            data.put(key, value);
        }
    }

    @Override
    public String getSavedData(String key) {
        return key == null ? null : data.get(key);
    }

    @Override
    public void deleteDataLocally(String key) {
        if (key != null) {
            data.remove(key);
        }
    }

    /** Answers for the calling app. */
    @Override
    public boolean isEnabled() {
        return !Boolean.TRUE.equals(disabled.get(caller()));
    }

    @Override
    public void disableAnalytics(String packageName, boolean disable) {
        if (packageName != null) {
            disabled.put(packageName, disable);
        }
    }

    /** Events by code, in the order they arrived. */
    public List<Event> eventsOf(String code) {
        List<Event> found = new ArrayList<>();
        for (Event e : events) {
            if (code.equals(e.code)) {
                found.add(e);
            }
        }
        return found;
    }

    private String caller() {
        String name = context.getPackageManager().getNameForUid(Binder.getCallingUid());
        return name != null ? name : context.getPackageName();
    }
}
