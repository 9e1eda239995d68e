// Stand-in for the headset platform's display service (binder code 3): keeps the settings it is
// given and the display callbacks, and lets the host fire display events.
package standin.headset;

import com.bradaro.mr.sdk.display.IDisplayCallback;
import com.bradaro.mr.sdk.display.IDisplayService;

public class DisplayService extends IDisplayService.Stub {
    public final Kept<IDisplayCallback> callbacks = new Kept<>();
    public final Told told = new Told();

    @Override public void registerDisplayCallback(IDisplayCallback cb) { callbacks.add(null, cb); }
    @Override public void unregisterDisplayCallback(IDisplayCallback cb) { callbacks.remove(cb); }
    @Override public void registerDisplayCallbackForPackage(String pkg, IDisplayCallback cb) { callbacks.add(pkg, cb); }
    @Override public void unregisterDisplayCallbackForPackage(String pkg, IDisplayCallback cb) { callbacks.remove(cb); }

    @Override public boolean isDisplayConnected() { return told.get("Connected", true); }
    @Override public boolean setDisplayBrightness(int value) { told.put("Brightness", value); return true; }
    @Override public boolean setDisplayContrast(int value) { told.put("Contrast", value); return true; }
    @Override public boolean setDisplayBrightnessMode(int mode) { told.put("BrightnessMode", mode); return true; }
    @Override public boolean setDisplayMode(int mode) { told.put("Mode", mode); return true; }
    @Override public boolean setDisplayPowerState(int state) { told.put("PowerState", state); return true; }
    @Override public boolean setDisplayPowerMode(int mode) { told.put("PowerMode", mode); return true; }
    @Override public int getDisplayBrightness() { return told.get("Brightness", 0); }
    @Override public int getDisplayContrast() { return told.get("Contrast", 0); }
    @Override public int getDisplayBrightnessMode() { return told.get("BrightnessMode", 0); }
    @Override public int getDisplayMode() { return told.get("Mode", 2); }
    @Override public int getDisplayPowerState() { return told.get("PowerState", 0); }
    @Override public int getDisplayPowerMode() { return told.get("PowerMode", 0); }
    @Override public int[] getSupportedModes() { return told.get("SupportedModes", new int[] {2, 3}); }

    /** The display switches mode (2D = 2, 3D = 3). */
    public void changeMode(int mode) {
        told.put("Mode", mode);
        callbacks.fire(cb -> cb.onDisplayModeChange(mode));
    }

    public void connect() {
        told.put("Connected", true);
        callbacks.fire(IDisplayCallback::onConnect);
    }

    public void disconnect() {
        told.put("Connected", false);
        callbacks.fire(IDisplayCallback::onDisconnect);
    }
}
