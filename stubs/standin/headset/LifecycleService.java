// Stand-in for the headset platform's app lifecycle service (binder code 18): keeps each app's
// active-app, message and killer callbacks; relays relaunch and force-close requests, app-to-app
// messages and kill requests to them, and records what was asked.
package standin.headset;

import com.bradaro.mr.sdk.lifecycle.IActiveAppCallback;
import com.bradaro.mr.sdk.lifecycle.IKillerCallback;
import com.bradaro.mr.sdk.lifecycle.ILifecycleService;
import com.bradaro.mr.sdk.lifecycle.IMessageCallback;
import com.bradaro.mr.sdk.lifecycle.LifecycleAPI;

import java.util.ArrayList;
import java.util.List;

public class LifecycleService extends ILifecycleService.Stub {
    public final Kept<IActiveAppCallback> activeAppCallbacks = new Kept<>();
    public final Kept<IMessageCallback> messageCallbacks = new Kept<>();
    public final Kept<IKillerCallback> killerCallbacks = new Kept<>();
    /** The kill requests, as "caller scope packages". */
    public final List<String> kills = new ArrayList<>();
    private volatile boolean alive = true;

    /** The lifecycle service's process dies: its binder reports itself dead. */
    public void die() {
        alive = false;
    }

    @Override
    public boolean isBinderAlive() {
        return alive;
    }

    @Override public void registerCallback(String pkg, IActiveAppCallback cb) { activeAppCallbacks.add(pkg, cb); }
    @Override public void unregisterCallback(String pkg, IActiveAppCallback cb) { activeAppCallbacks.remove(cb); }
    @Override public void registerMessageCallback(String pkg, IMessageCallback cb) { messageCallbacks.add(pkg, cb); }
    @Override public void unregisterMessageCallback(String pkg, IMessageCallback cb) { messageCallbacks.remove(cb); }
    @Override public void registerKillerCallback(String pkg, IKillerCallback cb) { killerCallbacks.add(pkg, cb); }
    @Override public void unregisterKillerCallback(String pkg, IKillerCallback cb) { killerCallbacks.remove(cb); }

    /** Every app's message callback hears the message; each app keeps those sent to it. */
    @Override
    public void sendMessage(String fromPackage, String toPackage, String message, long timestampMs) {
        messageCallbacks.fire(cb -> cb.onReceived(toPackage, fromPackage, message, timestampMs));
    }

    @Override
    public void relaunchActiveApp(String pkg) {
        activeAppCallbacks.fire(pkg, IActiveAppCallback::onRelaunch);
    }

    @Override
    public void forceCloseActiveApp(String pkg) {
        activeAppCallbacks.fire(pkg, IActiveAppCallback::onForceClose);
    }

    /** Tells the listed packages (or, for ALL_APPS, every app) to close. */
    @Override
    public synchronized void killApps(String pkg, int scope, List<String> packages) {
        kills.add(pkg + " " + scope + " " + packages);
        if (scope == LifecycleAPI.ALL_APPS) {
            killerCallbacks.fire(IKillerCallback::kill);
        } else if (scope == LifecycleAPI.SPECIFIC_APPS) {
            for (String target : packages) killerCallbacks.fire(target, IKillerCallback::kill);
        }
    }
}
