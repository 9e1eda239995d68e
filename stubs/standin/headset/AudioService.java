// Stand-in for the headset platform's audio service (binder code 16): keeps the equaliser mode
// it is given, answers each command on the audio callbacks and refuses modes it does not list.
package standin.headset;

import com.bradaro.mr.sdk.audio.AudioAPI;
import com.bradaro.mr.sdk.audio.IAudioCallback;
import com.bradaro.mr.sdk.audio.IAudioService;

public class AudioService extends IAudioService.Stub {
    /** The command id reported for setEqualizerMode. */
    public static final int CMD_SET_EQUALIZER_MODE = 1;

    public final Kept<IAudioCallback> callbacks = new Kept<>();
    public final Told told = new Told();

    @Override public void registerCallback(IAudioCallback cb) { callbacks.add(null, cb); }
    @Override public void unregisterCallback(IAudioCallback cb) { callbacks.remove(cb); }

    @Override
    public void setEqualizerMode(byte mode) {
        for (int supported : getSupportedEqualizerModes()) {
            if (supported == mode) {
                told.put("Mode", (int) mode);
                callbacks.fire(cb -> cb.onSuccess(CMD_SET_EQUALIZER_MODE));
                return;
            }
        }
        callbacks.fire(cb -> cb.onError(CMD_SET_EQUALIZER_MODE, AudioAPI.COMMAND_ERROR_VALUE_NOT_SUPPORTED));
    }

    @Override
    public int[] getSupportedEqualizerModes() {
        return told.get("SupportedModes", new int[] {AudioAPI.MODE_DEFAULT, AudioAPI.MODE_MOVIES, AudioAPI.MODE_MUSIC});
    }

    @Override public int getEqualizerMode() { return told.get("Mode", AudioAPI.MODE_DEFAULT); }
}
