// Stand-in for the headset platform's voice service (binder code 5): keeps the listening request,
// the chosen voice back end and the speech and hotword callbacks, and lets the host fire
// recogniser start-up, speech results and hotwords. Speech strings are never null.
package standin.headset;

import com.bradaro.mr.sdk.voice.IHotwordCallback;
import com.bradaro.mr.sdk.voice.ISpeechRecognizerCallback;
import com.bradaro.mr.sdk.voice.IVoiceService;

public class VoiceService extends IVoiceService.Stub {
    public final Kept<ISpeechRecognizerCallback> speechCallbacks = new Kept<>();
    public final Kept<IHotwordCallback> hotwordCallbacks = new Kept<>();
    public final Told told = new Told();

    @Override public void retryInitialization() { told.put("Retried", told.get("Retried", 0) + 1); }
    @Override public void registerSpeechCallback(ISpeechRecognizerCallback cb) { speechCallbacks.add(null, cb); }
    @Override public void unregisterSpeechCallback(ISpeechRecognizerCallback cb) { speechCallbacks.remove(cb); }
    @Override public void registerSpeechCallbackForPackage(String pkg, ISpeechRecognizerCallback cb) { speechCallbacks.add(pkg, cb); }
    @Override public void unregisterSpeechCallbackForPackage(String pkg, ISpeechRecognizerCallback cb) { speechCallbacks.remove(cb); }
    @Override public void registerHotwordCallback(IHotwordCallback cb) { hotwordCallbacks.add(null, cb); }
    @Override public void unregisterHotwordCallback(IHotwordCallback cb) { hotwordCallbacks.remove(cb); }
    @Override public void registerHotwordCallbackForPackage(String pkg, IHotwordCallback cb) { hotwordCallbacks.add(pkg, cb); }
    @Override public void unregisterHotwordCallbackForPackage(String pkg, IHotwordCallback cb) { hotwordCallbacks.remove(cb); }
    @Override public boolean isSpeechRecognizerAvailable() { return told.get("Available", true); }
    @Override public void startListening(String language, int maxResults, long timeoutMs) { told.put("Listening", language + "," + maxResults + "," + timeoutMs); }
    @Override public void stopListening() { told.put("Listening", null); }
    @Override public void cancelListening() { told.put("Listening", null); }
    @Override public boolean overrideVoiceService(String service) { told.put("VoiceService", service); return true; }
    @Override public String getVoiceService() { return told.get("VoiceService", ""); }

    /** The recogniser has started with these languages. */
    public void init(String languageJson) {
        speechCallbacks.fire(cb -> cb.onInit(languageJson));
    }

    public void speechResults(String json, long timeMs) {
        speechCallbacks.fire(cb -> cb.onSpeechResults(json, timeMs));
    }

    public void speechCancelled(String reason, long timeMs) {
        speechCallbacks.fire(cb -> cb.onSpeechCancelled(reason, timeMs));
    }

    public void hotword(int wordId, float confidence) {
        hotwordCallbacks.fire(cb -> cb.onHotwordDetected(wordId, confidence));
    }
}
