// Stand-in for the headset platform's device registration service (binder code 14): keeps the
// device UUID it is given (telling the callbacks it was flashed) and the UUIDs the cloud knows by
// ICCID, which the host gives; a fetch for an unknown ICCID fails with UUID_NOT_FOUND.
package standin.headset;

import android.os.RemoteException;

import com.bradaro.mr.sdk.registration.ICloudUUIDCallback;
import com.bradaro.mr.sdk.registration.IConfigurationCallback;
import com.bradaro.mr.sdk.registration.IRegistrationService;
import com.bradaro.mr.sdk.registration.RegistrationAPI;

public class RegistrationService extends IRegistrationService.Stub {
    public final Kept<IConfigurationCallback> callbacks = new Kept<>();
    public final Told told = new Told();

    @Override
    public boolean fetchUUIDFromCloud(String pkg, String iccid, String txId, ICloudUUIDCallback cb) throws RemoteException {
        String uuid = told.get("Cloud:" + iccid, null);
        if (uuid != null) cb.onSuccess(uuid); else cb.onError(String.valueOf(RegistrationAPI.UUID_NOT_FOUND));
        return true;
    }

    @Override public void registerCallback(String pkg, IConfigurationCallback cb) { callbacks.add(pkg, cb); }
    @Override public void unregisterCallback(String pkg, IConfigurationCallback cb) { callbacks.remove(cb); }
    @Override public String getDeviceUUID(String pkg) { return told.get("UUID", null); }

    @Override
    public boolean setDeviceUUID(String pkg, String uuid) {
        told.put("UUID", uuid);
        callbacks.fire(IConfigurationCallback::onUUIDFlashed);
        return true;
    }

    /** The device has read its UUID. */
    public void loadUUID(String uuid) {
        told.put("UUID", uuid);
        callbacks.fire(cb -> cb.onUUIDLoaded(uuid));
    }
}
