// Stand-in for the headset platform's core service (bind action
// com.bradaro.mr.hardware.services.JmrService in the service app): keeps the core and licence
// callbacks, the logging flag and the system-UI states, and hands out one stand-in service per
// feature binder code, each behind Remote so that calls are parcelled as across processes. The
// licence check always refuses.
package standin.headset;

import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import com.bradaro.mr.sdk.ICoreCallback;
import com.bradaro.mr.sdk.IJmrService;
import com.bradaro.mr.sdk.license.ILicenseValidationCallback;
import com.bradaro.mr.sdk.license.ISystemLicenseValidationCallback;

import standin.common.Remote;

import java.util.HashMap;
import java.util.Map;

public class JmrService extends IJmrService.Stub {
    public static final String ACTION = "com.bradaro.mr.hardware.services.JmrService";
    /** The only answer of the licence check: VERIFICATION_ERROR_INVALID_LICENSE. */
    public static final int LICENCE_REFUSED = 0x40;

    public final Kept<ICoreCallback> coreCallbacks = new Kept<>();
    public final Kept<ILicenseValidationCallback> licenceCallbacks = new Kept<>();
    public final Told told = new Told();

    public final InteractionService interaction = new InteractionService();
    public final TrackingService tracking = new TrackingService();
    public final CameraService camera = new CameraService();
    public final DisplayService display = new DisplayService();
    public final DeviceService device = new DeviceService();
    public final VoiceService voice = new VoiceService();
    public final SetupService setup = new SetupService();
    public final SensorService sensor = new SensorService();
    public final ConfigService config = new ConfigService();
    public final ValidationService validation = new ValidationService();
    public final RegistrationService registration = new RegistrationService();
    public final UpdateService update = new UpdateService();
    public final AudioService audio = new AudioService();
    public final CastingService casting = new CastingService();
    public final LifecycleService lifecycle = new LifecycleService();
    public final AnalyticsService analytics = new AnalyticsService();
    /** Codes 10 (package) and 11 (platform): no calls reach them, so plain binders. */
    public final Binder packages = new Binder();
    public final Binder platform = new Binder();

    private final Map<Integer, IBinder> binders = new HashMap<>();
    private final Map<String, Integer> systemUIStates = new HashMap<>();
    private boolean logging;

    public JmrService() {
        binders.put(0, Remote.of(interaction));
        binders.put(1, Remote.of(tracking));
        binders.put(2, Remote.of(camera));
        binders.put(3, Remote.of(display));
        binders.put(4, Remote.of(device));
        binders.put(5, Remote.of(voice));
        binders.put(6, Remote.of(analytics));
        binders.put(7, Remote.of(setup));
        binders.put(9, Remote.of(sensor));
        binders.put(10, Remote.of(packages));
        binders.put(11, Remote.of(platform));
        binders.put(12, Remote.of(config));
        binders.put(13, Remote.of(validation));
        binders.put(14, Remote.of(registration));
        binders.put(15, Remote.of(update));
        binders.put(16, Remote.of(audio));
        binders.put(17, Remote.of(casting));
        binders.put(18, Remote.of(lifecycle));
    }

    @Override
    public void registerCoreCallback(ICoreCallback callback) {
        coreCallbacks.add(null, callback);
    }

    @Override
    public void unregisterCoreCallback(ICoreCallback callback) {
        coreCallbacks.remove(callback);
    }

    @Override
    public IBinder queryBinder(int code) {
        return binders.get(code);
    }

    @Override
    public synchronized void setLogging(boolean on) {
        logging = on;
    }

    public synchronized boolean isLogging() {
        return logging;
    }

    @Override
    public synchronized void setSystemUIDisplayState(String systemUIName, int state) {
        systemUIStates.put(systemUIName, state);
    }

    @Override
    public synchronized int getSystemUIDisplayState(String systemUIName) {
        Integer state = systemUIStates.get(systemUIName);
        return state != null ? state : 0;
    }

    /** Refuses: every callback the caller registered hears onFailed for the package. */
    @Override
    public void checkLicensing(String callerPackage, String appPackage) {
        told.put("checkLicensing", appPackage);
        licenceCallbacks.fire(callerPackage, cb -> cb.onFailed(LICENCE_REFUSED, appPackage));
    }

    @Override
    public void registerLicenseCallback(String appPackage, ILicenseValidationCallback callback) {
        licenceCallbacks.add(appPackage, callback);
    }

    @Override
    public void unregisterLicenseCallback(String appPackage, ILicenseValidationCallback callback) {
        licenceCallbacks.remove(callback);
    }

    /** Refuses the app's own licence. */
    @Override
    public void checkSystemLicensing(String appPackage, ISystemLicenseValidationCallback callback)
            throws RemoteException {
        told.put("checkSystemLicensing", appPackage);
        if (callback != null) callback.onFailed(LICENCE_REFUSED, appPackage);
    }

    /** The platform asks its clients to free memory. */
    public void trimMemory(int level) {
        coreCallbacks.fire(cb -> cb.onTrimMemory(level));
    }

    /** The platform service shuts down. */
    public void destroy() {
        coreCallbacks.fire(ICoreCallback::onServiceDestroy);
    }
}
