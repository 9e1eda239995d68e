package com.bradaro.mr.sdk.validation;

/**
 * Listener for ValidationAPI events. For a cross-process service, methods run on a binder thread
 * rather than the main thread.
 */
public interface ValidationCallback {

    /**
     * Invoked when the validator asks for the onboarding status of this device.
     *
     * @param statusCallback callback used to report whether onboarding is complete.
     */
    void markOnboardingStatus(OnboardingStatusCallback statusCallback);

    /**
     * Invoked once the device has been onboarded with a new account.
     */
    void onNewUserOnboarded();

    /**
     * Invoked once the device has been onboarded with an existing account.
     */
    void onExistingUserOnboarded();

    /**
     * Invoked when the device has been offboarded from the old user.
     */
    void onOldUserOffboarded(String username);

    /**
     * Invoked when validation fails.
     *
     * @param errorCode one of the {@link ValidationAPI.ErrorCode} values.
     */
    void onError(int errorCode);
}
