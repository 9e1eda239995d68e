/*
 * Client wrapper around a remote IAudioService that reads and sets the equalizer mode and receives
 * command results. getInstance keeps one shared instance, created with double-checked locking, and
 * replaces its service proxy on every call. The service calls catch RemoteException and
 * NullPointerException, so an unbound service produces a log entry and a fallback value instead of
 * an exception. Results come back through a single binder stub registered with the service. That
 * stub forwards each onSuccess and onError to every AudioCallback in a thread-safe set and is
 * unregistered once the set is empty.
 */
package com.bradaro.mr.sdk.audio;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.bradaro.mr.sdk.Build;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import timber.log.Timber;

public class AudioAPI {
    /**
     * Volatile so that the unlocked null check in getInstance sees a fully built instance.
     */
    private static volatile AudioAPI sInstance;
    /**
     * Set only by the first getInstance call; the deprecated overload leaves it null.
     */
    private final Context mContext;
    private IAudioService mAudio;

    /**
     * Copy-on-write, so the binder thread can iterate while callbacks are added or removed without
     * locking.
     */
    private final Set<AudioCallback> mAudioCallbacks = new CopyOnWriteArraySet<>();

    public static final int COMMAND_ERROR_UNKNOWN = 0xFF;
    public static final int COMMAND_ERROR_VALUE_NOT_SUPPORTED = 0x20;
    public static final int COMMAND_ERROR_COMMAND_EXECUTION_FAILED = 0x05;
    public static final int COMMAND_NO_ERROR = 0x00;

    public static final int COMMAND_ERROR_INVALID_COMMAND_ID = 0x01;
    public static final int COMMAND_ERROR_INCOMPLETE_COMMAND = 0x02;
    public static final int COMMAND_ERROR_CRC_CHECK_FAILED = 0x03;
    public static final int COMMAND_ERROR_INVALID_SENSOR_ID = 0x04;

    // Mode values to be sent by SDK -App
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_MOVIES = 1;
    public static final int MODE_MUSIC = 2;
    public static final int MODE_SPORTS = 3;
    public static final int MODE_PRIVACY_VOICECALL = 4;
    public static final int MODE_FLAT = 5;
    public static final int MODE_SPOKEN_WORD = 6;
    public static final int MODE_GAME = 7;
    public static final int MODE_BASS_BOOST_EFFECT = 8;
    public static final int MODE_LOUDNESS_ENHANCER = 9;
    public static final int MODE_ACOUSTIC = 10;
    public static final int MODE_ELECTRONICS = 11;

    public static final String MODE_NAME_UNKNOWN = "UNKNOWN";
    public static final String MODE_NAME_DEFAULT = "DEFAULT";
    public static final String MODE_NAME_MOVIES = "MOVIES";
    public static final String MODE_NAME_MUSIC = "MUSIC";
    public static final String MODE_NAME_SPORTS = "SPORTS";
    public static final String MODE_NAME_PRIVACY_VOICECALL = "PRIVACY_VOICECALL";
    public static final String MODE_NAME_FLAT = "NAME_FLAT";
    public static final String MODE_NAME_SPOKEN_WORD = "SPOKEN_WORD";
    public static final String MODE_NAME_GAME = "NAME_GAME";
    public static final String MODE_NAME_BASS_BOOST_EFFECT = "BASS_BOOST_EFFECT";
    public static final String MODE_NAME_LOUDNESS_ENHANCER = "LOUDNESS_ENHANCER";
    public static final String MODE_NAME_ACOUSTIC = "ACOUSTIC";
    public static final String MODE_NAME_ELECTRONICS = "ELECTRONICS";

    public static final int COMMAND_ID_SET_EQUALIZER = 0x1;

    public static final int EQUALIZER_MODE_NOT_SUPPORTED = 0x200;

    public static final int ERROR_SET_EQUALIZER_MODE = 99;

    /**
     * One stub is shared by all listeners, so the service sees a single callback however many
     * AudioCallback objects are registered.
     */
    private final IAudioCallback mAudioCallBack = new IAudioCallback.Stub() {
        public void onSuccess(int cmd) throws RemoteException {
            Timber.d("IAudioCallback::onSuccess %d", cmd);

            // Runs on a binder thread, not the main thread.
            for (AudioCallback callback : mAudioCallbacks) {
                callback.onSuccess(cmd);
            }
        }

        public void onError(int cmd, int reason) throws RemoteException {
            Timber.d("IAudioCallback::onError %d %d", cmd, reason);

            for (AudioCallback callback : mAudioCallbacks) {
                callback.onError(cmd, reason);
            }
        }
    };

    @Deprecated
    private AudioAPI() {
        // not used
        mContext = null;
    }

    private AudioAPI(Context context) {
        mContext = context;
    }

    /**
     * Builds the instance without a context, so later checks of the service level receive a null
     * context.
     */
    @Deprecated
    public static AudioAPI getInstance(IBinder service) {
        if (sInstance == null) {
            synchronized (AudioAPI.class) {
                if (sInstance == null) {
                    sInstance = new AudioAPI();
                }
            }
        }
        // Runs on every call so that a new binder from a reconnect replaces the stale proxy.
        synchronized (AudioAPI.class) {
            sInstance.mAudio = IAudioService.Stub.asInterface(service);
        }
        return sInstance;
    }

    public static AudioAPI getInstance(IBinder service, Context context) {
        if (sInstance == null) {
            synchronized (AudioAPI.class) {
                if (sInstance == null) {
                    sInstance = new AudioAPI(context);
                }
            }
        }
        synchronized (AudioAPI.class) {
            sInstance.mAudio = IAudioService.Stub.asInterface(service);
        }
        return sInstance;
    }

    public void setEqualizerMode(int mode) {
        Timber.d("SetEqualizer===" + ("$mAudio=" + mAudio));
        try {
            // The mode is narrowed to a byte: 11 is sent as 11, but 200 would arrive as -56.
            mAudio.setEqualizerMode((byte) mode);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    public int[] getSupportedEqualizerModes() {
        try {
            return mAudio.getSupportedEqualizerModes();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        // Returns an empty array when the service is unbound or the call fails.
        return new int[0];
    }

    public int getEqualizerMode() {
        try {
            return mAudio.getEqualizerMode();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
        // -1 marks failure, since no mode constant is negative.
        return -1;
    }

    public void registerCallback(AudioCallback callback) {
        int apiLevel = Build.serviceApiLevel(mContext);
        // With a service level of 11 or less, the method returns without touching the service or
        // the listener set.
        if (apiLevel <= 11) {
            return;
        }
        Timber.d("registerCallback================= AudioCallback %s", callback);
        try {
            // The shared stub is registered on every call, even with a null callback, and the
            // listener is added whether or not this succeeds.
            mAudio.registerCallback(mAudioCallBack);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }

        if (callback != null) {
            mAudioCallbacks.add(callback);
        }
    }

    public void unregisterCallback(AudioCallback callback) {
        int apiLevel = Build.serviceApiLevel(mContext);
        if (apiLevel <= 11) {
            return;
        }
        if (callback != null) {
            // The remove inside this log argument already takes the callback out of the set.
            Timber.d("unregisterCallback========== %s status = %s", callback, mAudioCallbacks.remove(callback));
        }
        Timber.d("unregisterCallback================= AudioCallback %s", callback);
        if (callback != null) {
            mAudioCallbacks.remove(callback);
        }

        // The service keeps the shared stub until the last local listener leaves.
        if (mAudioCallbacks.isEmpty()) {
            try {
                mAudio.unregisterCallback(mAudioCallBack);
            } catch (RemoteException | NullPointerException e) {
                Timber.e(e);
            }
        }
    }

    public boolean isCallbackRegistered(AudioCallback callback) {
        int apiLevel = Build.serviceApiLevel(mContext);
        if (apiLevel <= 11 || callback == null) return false;

        // Checks only the local set, not the registration held by the service.
        return mAudioCallbacks.contains(callback);
    }
}
