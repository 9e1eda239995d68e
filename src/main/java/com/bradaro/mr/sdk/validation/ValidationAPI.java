/*
 * Gives an app one shared entry point to a remote validation service. getInstance binds the
 * singleton to a service binder, start registers an app-level ValidationCallback and asks the
 * service to begin, and stop asks it to end. The service talks back through a single Binder stub
 * owned by the instance, which logs each event and forwards it to whichever ValidationCallback was
 * passed to the most recent start. A status request is bridged by wrapping the incoming
 * IOnboardingStatusCallback in a plain OnboardingStatusCallback, so the app answers without
 * touching Binder types. RemoteException and NullPointerException from service calls are logged
 * rather than thrown.
 */
package com.bradaro.mr.sdk.validation;

import android.os.IBinder;
import android.os.RemoteException;

import timber.log.Timber;

public class ValidationAPI {
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ValidationAPI sInstance;
    private IValidationService mValidation;
    private ValidationCallback mValidationCallback;
    /**
     * One stub for the instance's lifetime, so the service always receives the same binder across
     * repeated start calls.
     */
    private final IValidationCallback mIDeviceValidationCallback = new IValidationCallback.Stub() {
        @Override
        public void markOnboardingStatus(IOnboardingStatusCallback statusCallback) {
            Timber.d("IDeviceValidationCallback::markOnboardingStatus=================");
            // Events arriving before start, or after start was given a null callback, are logged
            // and dropped.
            if (mValidationCallback != null) {
                mValidationCallback.markOnboardingStatus(new OnboardingStatusCallback() {
                    @Override
                    public void complete() {
                        // A null status callback from the service turns the app's answer into a
                        // no-op instead of a crash.
                        if (statusCallback != null) {
                            try {
                                statusCallback.complete();
                            } catch (RemoteException e) {
                                Timber.e(e);
                            }
                        }
                    }

                    @Override
                    public void incomplete() {
                        if (statusCallback != null) {
                            try {
                                statusCallback.incomplete();
                            } catch (RemoteException e) {
                                Timber.e(e);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void onNewUserOnboarded() {
            Timber.d("IDeviceValidationCallback::onNewUserOnboarded=================");
            if (mValidationCallback != null) {
                mValidationCallback.onNewUserOnboarded();
            }
        }

        @Override
        public void onExistingUserOnboarded() {
            Timber.d("IDeviceValidationCallback::onExistingUserOnboarded=================");
            if (mValidationCallback != null) {
                mValidationCallback.onExistingUserOnboarded();
            }
        }

        @Override
        public void onOldUserOffboarded(String username) {
            Timber.d("IDeviceValidationCallback::onOldUserOffboarded=================");
            if (mValidationCallback != null) {
                mValidationCallback.onOldUserOffboarded(username);
            }
        }

        @Override
        public void onError(int errorCode) {
            Timber.d("IDeviceValidationCallback::onError=================");
            if (mValidationCallback != null) {
                mValidationCallback.onError(errorCode);
            }
        }
    };

    /**
     * Private constructor to avoid public accessibility.
     */
    private ValidationAPI() {
    }

    /**
     * Creates the singleton once, then on every call rebinds it to the given binder, so the latest
     * binder wins for all holders of the instance; a null binder leaves mValidation null, and
     * later start or stop calls then log a NullPointerException.
     */
    public static ValidationAPI getInstance(IBinder binder) {
        if (sInstance == null) {
            synchronized (ValidationAPI.class) {
                if (sInstance == null) {
                    sInstance = new ValidationAPI();
                }
            }
        }
        synchronized (ValidationAPI.class) {
            sInstance.mValidation = IValidationService.Stub.asInterface(binder);
        }
        return sInstance;
    }

    /**
     * Starts the validation process.
     *
     * @param email               email passed on to the validation service
     * @param uid                 uid passed on to the validation service
     * @param mValidationCallback callback object
     */
    public void start(String email, String uid, ValidationCallback mValidationCallback) {
        Timber.d("start");
        try {
            // Set before the remote call so events the service sends during or right after start
            // reach the new callback.
            this.mValidationCallback = mValidationCallback;
            mValidation.start(email, uid, mIDeviceValidationCallback);
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    /**
     * Stops the validation process.
     */
    public void stop() {
        Timber.d("stop");
        try {
            mValidation.stop();
        } catch (RemoteException | NullPointerException e) {
            Timber.e(e);
        }
    }

    public static final class ErrorCode {
        public static final int ERROR_SOMETHING_WENT_WRONG = 1;
        public static final int ERROR_DEVICE_NOT_GENUINE = 2;
        public static final int ERROR_USER_UNAUTHORIZED = 3;
        public static final int ERROR_USER_MAPPING_FAILED = 4;
        public static final int ERROR_USER_REGISTRATION_DENIED = 5;
        public static final int ERROR_DEVICE_CONNECTION_TIMEOUT = 6;
        public static final int ERROR_DEVICE_HMD_CONFIGS_NOT_FOUND = 7;

        public static final int ERROR_SSL_CERTIFICATE_FAILED = 495;

        public static final int ERROR_SSL_HAND_SHAKE_EXCEPTION = 525;

        public static final int ERROR_SERVICE_NOT_AVAILABLE = 503;

        public static final int ERROR_JSON_PARSE_FAILED = 422;

        /**
         * Shares the value 598 with ERROR_CONNECTION_TIMEOUT, so a switch on onError codes cannot
         * list both as case labels.
         */
        @Deprecated
        public static final int ERROR_INTERNET_CONNECTION_OR_TIMEOUT = 598;
        public static final int ERROR_CONNECTION_TIMEOUT = 598;

        public static final int ERROR_INTERNET_CONNECTION = 599;

        public static final int ERROR_EACCESS_PERMISSION_OR_NO_FOUND = 4041;

        public static final int UNKNOWN = -1;
    }
}
