// Stand-in helper for the headset platform services (not part of the product): what a stand-in
// service was told, by name, so that its getters answer with it.
package standin.headset;

import java.util.HashMap;
import java.util.Map;

public final class Told {
    private final Map<String, Object> values = new HashMap<>();

    public synchronized void put(String name, Object value) {
        values.put(name, value);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(String name, T otherwise) {
        return values.containsKey(name) ? (T) values.get(name) : otherwise;
    }

    public synchronized boolean has(String name) {
        return values.containsKey(name);
    }
}
