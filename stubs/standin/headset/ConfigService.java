// Stand-in for the headset platform's device config service (binder code 12): keeps the device's
// configs as JSON and the config callbacks, and lets the host load or update them.
package standin.headset;

import com.bradaro.mr.sdk.config.IConfigCallback;
import com.bradaro.mr.sdk.config.IConfigService;

public class ConfigService extends IConfigService.Stub {
    public final Kept<IConfigCallback> callbacks = new Kept<>();
    public final Told told = new Told();

    @Override public void registerDeviceConfigCallback(IConfigCallback cb) { callbacks.add(null, cb); }
    @Override public void unregisterDeviceConfigCallback(IConfigCallback cb) { callbacks.remove(cb); }
    @Override public void registerDeviceConfigCallbackForPackage(String pkg, IConfigCallback cb) { callbacks.add(pkg, cb); }
    @Override public void unregisterDeviceConfigCallbackForPackage(String pkg, IConfigCallback cb) { callbacks.remove(cb); }
    @Override public boolean isDeviceConfigsLoaded() { return told.has("All"); }
    @Override public String getAllDeviceConfigsJson() { return told.get("All", null); }
    @Override public String getDeviceGlobalConfigsJson() { return told.get("Global", null); }
    @Override public String getDeviceLocalConfigsJson() { return told.get("Local", null); }

    /** The configs are loaded: all of them, the global and the local part. */
    public void load(String allJson, String globalJson, String localJson) {
        boolean update = told.has("All");
        told.put("All", allJson);
        told.put("Global", globalJson);
        told.put("Local", localJson);
        callbacks.fire(cb -> {
            if (update) cb.onUpdate(allJson); else cb.onLoaded(allJson);
        });
    }
}
