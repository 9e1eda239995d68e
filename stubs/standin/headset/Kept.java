// Stand-in helper for the headset platform services (not part of the product): the callbacks a
// stand-in service was handed, each kept once with the package that registered it.
package standin.headset;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Kept<T extends IInterface> {
    /** One event sent to one kept callback. */
    public interface Event<T> {
        void send(T callback) throws RemoteException;
    }

    private final Map<IBinder, T> callbacks = new LinkedHashMap<>();
    private final Map<IBinder, String> packages = new LinkedHashMap<>();

    public synchronized void add(String pkg, T callback) {
        if (callback == null) return;
        callbacks.put(callback.asBinder(), callback);
        packages.put(callback.asBinder(), pkg);
    }

    public synchronized void remove(T callback) {
        if (callback == null) return;
        callbacks.remove(callback.asBinder());
        packages.remove(callback.asBinder());
    }

    public synchronized List<T> all() {
        return new ArrayList<>(callbacks.values());
    }

    /** The callbacks registered for {@code pkg} (null: those registered without a package). */
    public synchronized List<T> of(String pkg) {
        List<T> list = new ArrayList<>();
        for (Map.Entry<IBinder, T> e : callbacks.entrySet()) {
            String p = packages.get(e.getKey());
            if (pkg == null ? p == null : pkg.equals(p)) list.add(e.getValue());
        }
        return list;
    }

    public synchronized int size() {
        return callbacks.size();
    }

    /** Sends the event to every kept callback; one whose call fails is dropped. */
    public void fire(Event<T> event) {
        send(all(), event);
    }

    /** Sends the event to the callbacks registered for {@code pkg}. */
    public void fire(String pkg, Event<T> event) {
        send(of(pkg), event);
    }

    private void send(List<T> list, Event<T> event) {
        for (T callback : list) {
            try {
                event.send(callback);
            } catch (RemoteException e) {
                remove(callback);
            }
        }
    }
}
