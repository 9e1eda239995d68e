// Stand-in for the headset platform's setup service (binder code 7): keeps the setup completion
// status it is given and counts the setup requests.
package standin.headset;

import com.bradaro.mr.sdk.setup.ISetupService;

public class SetupService extends ISetupService.Stub {
    public final Told told = new Told();

    @Override public void setSetupCompletionStatus(boolean complete) { told.put("Complete", complete); }
    @Override public boolean isSetupComplete() { return told.get("Complete", false); }
    @Override public void requestSetup() { told.put("Requests", told.get("Requests", 0) + 1); }
}
