package com.bradaro.mr.sdk.voice;

import com.bradaro.mr.sdk.voice.IHotwordCallback;
import com.bradaro.mr.sdk.voice.ISpeechRecognizerCallback;

/** The platform's voice service (binder code 5), used by VoiceAPI. */
interface IVoiceService {
    void retryInitialization();
    void registerSpeechCallback(ISpeechRecognizerCallback callback);
    void unregisterSpeechCallback(ISpeechRecognizerCallback callback);
    void registerSpeechCallbackForPackage(String pkg, ISpeechRecognizerCallback callback);
    void unregisterSpeechCallbackForPackage(String pkg, ISpeechRecognizerCallback callback);
    void registerHotwordCallback(IHotwordCallback callback);
    void unregisterHotwordCallback(IHotwordCallback callback);
    void registerHotwordCallbackForPackage(String pkg, IHotwordCallback callback);
    void unregisterHotwordCallbackForPackage(String pkg, IHotwordCallback callback);
    boolean isSpeechRecognizerAvailable();
    void startListening(String language, int maxResults, long timeoutMs);
    void stopListening();
    void cancelListening();
    boolean overrideVoiceService(String service);
    String getVoiceService();
}
