// Stand-in for the headset platform's controller interaction service (binder code 0): keeps the
// settings and soft-controller input it is given and every kind of controller callback, and lets
// the host fire controller connection, button, touch, trigger and pose events.
package standin.headset;

import com.bradaro.mr.sdk.interaction.ControllerPose;
import com.bradaro.mr.sdk.interaction.ControllerTouch;
import com.bradaro.mr.sdk.interaction.IControllerInteractionCallback;
import com.bradaro.mr.sdk.interaction.IControllerInteractionEventCallback;
import com.bradaro.mr.sdk.interaction.IControllerPoseCallback;
import com.bradaro.mr.sdk.interaction.IControllerRawDataCallback;
import com.bradaro.mr.sdk.interaction.IGestureCallback;
import com.bradaro.mr.sdk.interaction.IHandednessCallback;
import com.bradaro.mr.sdk.interaction.IHapticsCallback;
import com.bradaro.mr.sdk.interaction.IInteractionDeviceCallback;
import com.bradaro.mr.sdk.interaction.IInteractionDeviceCallback2;
import com.bradaro.mr.sdk.interaction.IInteractionService;
import com.bradaro.mr.sdk.interaction.ISoftInputCallback;
import com.bradaro.mr.sdk.interaction.IToggleControllerCallback;

import java.util.ArrayList;
import java.util.List;

public class InteractionService extends IInteractionService.Stub {
    public final Kept<IInteractionDeviceCallback> deviceCallbacks = new Kept<>();
    public final Kept<IInteractionDeviceCallback2> deviceCallbacks2 = new Kept<>();
    public final Kept<IControllerInteractionCallback> interactionCallbacks = new Kept<>();
    public final Kept<IControllerInteractionEventCallback> eventCallbacks = new Kept<>();
    public final Kept<IControllerPoseCallback> poseCallbacks = new Kept<>();
    public final Kept<IControllerRawDataCallback> rawDataCallbacks = new Kept<>();
    public final Kept<IHandednessCallback> handednessCallbacks = new Kept<>();
    public final Kept<IHapticsCallback> hapticsCallbacks = new Kept<>();
    public final Kept<IToggleControllerCallback> toggleCallbacks = new Kept<>();
    public final Kept<IGestureCallback> gestureCallbacks = new Kept<>();
    public final Kept<ISoftInputCallback> softInputCallbacks = new Kept<>();
    public final Told told = new Told();
    /** The haptics requests, as "form:arguments". */
    public final List<String> haptics = new ArrayList<>();

    @Override public void registerDeviceCallback(IInteractionDeviceCallback cb) { deviceCallbacks.add(null, cb); }
    @Override public void unregisterDeviceCallback(IInteractionDeviceCallback cb) { deviceCallbacks.remove(cb); }
    @Override public void registerDeviceCallbackForPackage(String pkg, IInteractionDeviceCallback2 cb) { deviceCallbacks2.add(pkg, cb); }
    @Override public void unregisterDeviceCallbackForPackage(String pkg, IInteractionDeviceCallback2 cb) { deviceCallbacks2.remove(cb); }
    @Override public void registerControllerInteractionCallback(IControllerInteractionCallback cb) { interactionCallbacks.add(null, cb); }
    @Override public void unregisterControllerInteractionCallback(IControllerInteractionCallback cb) { interactionCallbacks.remove(cb); }
    @Override public void registerControllerInteractionCallbackForPackage(String pkg, IControllerInteractionCallback cb) { interactionCallbacks.add(pkg, cb); }
    @Override public void unregisterControllerInteractionCallbackForPackage(String pkg, IControllerInteractionCallback cb) { interactionCallbacks.remove(cb); }
    @Override public void registerControllerInteractionEventCallback(String pkg, IControllerInteractionEventCallback cb) { eventCallbacks.add(pkg, cb); }
    @Override public void unregisterControllerInteractionEventCallback(String pkg, IControllerInteractionEventCallback cb) { eventCallbacks.remove(cb); }
    @Override public void registerControllerPoseCallback(String pkg, IControllerPoseCallback cb) { poseCallbacks.add(pkg, cb); }
    @Override public void unregisterControllerPoseCallback(String pkg, IControllerPoseCallback cb) { poseCallbacks.remove(cb); }
    @Override public void registerControllerRawDataCallback(String pkg, IControllerRawDataCallback cb) { rawDataCallbacks.add(pkg, cb); }
    @Override public void unregisterControllerRawDataCallback(String pkg, IControllerRawDataCallback cb) { rawDataCallbacks.remove(cb); }
    @Override public void registerCallback(String pkg, IHandednessCallback cb) { handednessCallbacks.add(pkg, cb); }
    @Override public void unregisterCallback(String pkg, IHandednessCallback cb) { handednessCallbacks.remove(cb); }
    @Override public void registerHapticsCallback(IHapticsCallback cb) { hapticsCallbacks.add(null, cb); }
    @Override public void unregisterHapticsCallback(IHapticsCallback cb) { hapticsCallbacks.remove(cb); }
    @Override public void registerHapticsCallbackForPackage(String pkg, IHapticsCallback cb) { hapticsCallbacks.add(pkg, cb); }
    @Override public void unregisterHapticsCallbackForPackage(String pkg, IHapticsCallback cb) { hapticsCallbacks.remove(cb); }
    @Override public void registerControllerCallback(String pkg, IToggleControllerCallback cb) { toggleCallbacks.add(pkg, cb); }
    @Override public void unregisterControllerCallback(String pkg, IToggleControllerCallback cb) { toggleCallbacks.remove(cb); }
    @Override public void registerGestureCallback(String pkg, IGestureCallback cb) { gestureCallbacks.add(pkg, cb); }
    @Override public void unregisterGestureCallback(String pkg, IGestureCallback cb) { gestureCallbacks.remove(cb); }
    @Override public void registerCallbackForPackage(String pkg, ISoftInputCallback cb) { softInputCallbacks.add(pkg, cb); }
    @Override public void unregisterCallbackForPackage(String pkg, ISoftInputCallback cb) { softInputCallbacks.remove(cb); }

    @Override public String getControllerInfo() { return told.get("ControllerInfo", ""); }
    @Override public void startScanning() { told.put("Scanning", true); }
    @Override public void stopScanning() { told.put("Scanning", false); }
    @Override public boolean isDeviceConnected(int type, int index) { return told.get("Connected:" + type + ":" + index, false); }
    @Override public boolean isDeviceConnected2(int type, int index) { return told.get("Connected:" + type + ":" + index, false); }
    @Override public boolean isDeviceSupported(int type) { return told.get("Supported:" + type, false); }
    @Override public String getConnectedDevices() { return told.get("ConnectedDevices", ""); }
    @Override public String getConnectedDevices2() { return told.get("ConnectedDevices", ""); }
    @Override public int getControllerBatteryPercentage(int index) { return told.get("Battery:" + index, 0); }
    @Override public void triggerHapticsWithRawData(byte[] data) { haptic("raw:" + data.length); }
    @Override public void triggerHapticsWithCustomIntensity(int[] timings, int[] intensities, int repeat) { haptic("custom:" + timings.length + "," + repeat); }
    @Override public void triggerHaptics(int[] pattern, int intensity, int repeat) { haptic("pattern:" + pattern.length + "," + intensity + "," + repeat); }
    @Override public void triggerHapticsWithWaveType(int waveType, int intensity, int repeat) { haptic("wave:" + waveType + "," + intensity + "," + repeat); }

    /** The controller starts vibrating. */
    private void haptic(String request) {
        synchronized (this) {
            haptics.add(request);
        }
        hapticsCallbacks.fire(IHapticsCallback::onStart);
    }

    @Override
    public void cancelHaptics() {
        synchronized (this) {
            haptics.add("cancel");
        }
        hapticsCallbacks.fire(IHapticsCallback::onStop);
    }
    @Override public void disableHomeLaunch(boolean disable) { told.put("HomeLaunchDisabled", disable); }
    @Override public void disableGlobalSearch(boolean disable) { told.put("GlobalSearchDisabled", disable); }
    @Override public void setDataMode(int mode) { told.put("DataMode", mode); }
    @Override public int getDataMode() { return told.get("DataMode", 0); }
    @Override public void setGyroscopeSensitivity(float value) { told.put("GyroscopeSensitivity", value); }
    @Override public void setAccelerometerSensitivity(float value) { told.put("AccelerometerSensitivity", value); }
    @Override public int getControllerHandPref(int index) { return told.get("HandPref:" + index, 0); }
    @Override public void setControllerHandPref(int index, int hand) { setControllerHandPrefForPackage(null, index, hand); }

    @Override
    public void setControllerHandPrefForPackage(String pkg, int index, int hand) {
        told.put("HandPref:" + index, hand);
        handednessCallbacks.fire(cb -> cb.onHandednessChanged(index, hand));
    }

    @Override public ControllerPose getControllerPose(int index) { return told.get("Pose:" + index, null); }
    @Override public String getRecenterData() { return told.get("RecenterData", ""); }
    @Override public void setRecenterData(String data) { told.put("RecenterData", data); }
    @Override public ControllerTouch getControllerTouchData(int index) { return told.get("Touch:" + index, null); }
    @Override public int getControllerButtonState(int index) { return told.get("Button:" + index, 0); }
    @Override public float getControllerTriggerData(int index) { return told.get("Trigger:" + index, 0f); }
    @Override public String getControllerFirmware() { return told.get("ControllerFirmware", ""); }
    @Override public void setControllerState(int index, int type, int state) { told.put("State:" + type + ":" + index, state); }
    @Override public void setSoftControllerPose(int index, ControllerPose pose) { told.put("Pose:" + index, pose); }
    @Override public void setSoftControllerTouchData(int index, ControllerTouch touch) { told.put("Touch:" + index, touch); }
    @Override public void setSoftControllerButtonState(int index, int button, int state, long timestamp) { told.put("Button:" + index, state); }
    /** A soft-input request and its dismissal go to every app's soft-input callback. */
    @Override
    public void requestSoftInput(int toSource, int deviceType, int inputType, String text) {
        told.put("SoftInput:" + toSource, text);
        softInputCallbacks.fire(cb -> cb.onSoftInputRequested(toSource, deviceType, inputType, text));
    }

    @Override
    public void dismissSoftInput(int toSource, int deviceType) {
        told.put("SoftInput:" + toSource, null);
        softInputCallbacks.fire(cb -> cb.onSoftInputDismissed(toSource, deviceType));
    }

    @Override public void setSoftInputRequestState(int type, int state) { told.put("SoftInputState:" + type, state); }
    @Override
    public void setSoftKeyboardTextInput(int toSource, String text) {
        told.put("SoftKeyboardText:" + toSource, text);
        softInputCallbacks.fire(cb -> cb.onSoftKeyboardTextInput(toSource, text));
    }

    @Override public void setVCFusionAlgorithm(int algorithm) { told.put("VCFusionAlgorithm", algorithm); }
    @Override public int getVCFusionAlgorithm() { return told.get("VCFusionAlgorithm", 0); }
    @Override public boolean setHapticsStatus(String pkg, int index, boolean enabled) { told.put("Haptics:" + pkg + ":" + index, enabled); return true; }
    @Override public boolean isHapticsEnabled(String pkg, int index) { return told.get("Haptics:" + pkg + ":" + index, true); }
    @Override public boolean setGamepadConfigs(String key, String configs) { told.put("Gamepad:" + key, configs); return true; }
    @Override public String getGamepadConfigs(String key) { return told.get("Gamepad:" + key, ""); }
    @Override
    public void toggleController(int type, int index, boolean enable) {
        told.put("Enabled:" + type + ":" + index, enable);
        toggleCallbacks.fire(cb -> cb.onToggled(index, enable));
    }

    @Override public boolean isControllerEnabled(int type, int index) { return told.get("Enabled:" + type + ":" + index, true); }
    @Override
    public void setSoftControllerGesture(int type, int index, float value) {
        told.put("Gesture:" + index, value);
        gestureCallbacks.fire(cb -> cb.onSoftControllerPinchInOut(index, type, value));
    }


    /** A controller connects (type, index, name). */
    public void connectController(int type, int index, String name) {
        told.put("Connected:" + type + ":" + index, true);
        deviceCallbacks.fire(cb -> cb.onConnected(index, type, name));
        deviceCallbacks2.fire(cb -> cb.onConnected(index, type, name));
    }

    public void pressButton(int index, int button, long timestampNs) {
        eventCallbacks.fire(cb -> cb.onButtonDown(index, button, timestampNs));
        interactionCallbacks.fire(cb -> cb.onButtonDown(index, button, timestampNs));
    }

    public void releaseButton(int index, int button, long timestampNs) {
        eventCallbacks.fire(cb -> cb.onButtonUp(index, button, timestampNs));
        interactionCallbacks.fire(cb -> cb.onButtonUp(index, button, timestampNs));
    }

    public void movePose(int index, float[] quaternion, float[] position, long timestampNs) {
        told.put("Pose:" + index, new ControllerPose(quaternion, position, timestampNs));
        poseCallbacks.fire(cb -> cb.onPoseChange(index, quaternion, position, timestampNs));
        interactionCallbacks.fire(cb -> cb.onPoseChange(index, quaternion, position, timestampNs));
    }
}
