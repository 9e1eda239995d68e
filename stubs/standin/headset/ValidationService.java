// Stand-in for the headset platform's onboarding validation service (binder code 13): asks the
// app for its onboarding status and records the answer, then ends every validation with
// ERROR_DEVICE_NOT_GENUINE; it never reports an onboarded user.
package standin.headset;

import android.os.RemoteException;

import com.bradaro.mr.sdk.validation.IOnboardingStatusCallback;
import com.bradaro.mr.sdk.validation.IValidationCallback;
import com.bradaro.mr.sdk.validation.IValidationService;
import com.bradaro.mr.sdk.validation.ValidationAPI;

public class ValidationService extends IValidationService.Stub {
    public final Told told = new Told();

    @Override
    public void start(String email, String uid, IValidationCallback callback) throws RemoteException {
        told.put("Started", email + "," + uid);
        callback.markOnboardingStatus(new IOnboardingStatusCallback.Stub() {
            @Override public void complete() { told.put("Onboarding", "complete"); }
            @Override public void incomplete() { told.put("Onboarding", "incomplete"); }
        });
        callback.onError(ValidationAPI.ErrorCode.ERROR_DEVICE_NOT_GENUINE);
    }

    @Override public void stop() { told.put("Started", null); }
}
