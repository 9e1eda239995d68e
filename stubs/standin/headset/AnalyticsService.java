// Stand-in for the headset platform's old analytics service (binder code 6, reached through
// analytics.AnalyticsAPI): keeps every event it is given, with its parameters and time.
package standin.headset;

import com.bradaro.mr.sdk.analytics.IAnalyticsService;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsService extends IAnalyticsService.Stub {
    /** One kept event: name, parameters as JSON (or null), time (0 when none was given). */
    public static final class Event {
        public final String name;
        public final String json;
        public final long time;
        public final boolean force;

        Event(String name, String json, long time, boolean force) {
            this.name = name;
            this.json = json;
            this.time = time;
            this.force = force;
        }
    }

    public final List<Event> events = new ArrayList<>();

    @Override public synchronized void writeEvent(String name) { events.add(new Event(name, null, 0, false)); }
    @Override public synchronized void writeEventParameters(String name, String json) { events.add(new Event(name, json, 0, false)); }
    @Override public synchronized void writeEventParametersTimestamp(String name, String json, long time, boolean force) { events.add(new Event(name, json, time, force)); }
}
