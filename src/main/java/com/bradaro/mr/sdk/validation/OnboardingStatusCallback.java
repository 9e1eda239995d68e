package com.bradaro.mr.sdk.validation;

/**
 * Passed to {@link ValidationCallback#markOnboardingStatus(OnboardingStatusCallback)} to report
 * whether the onboarding steps are complete.
 */

public interface OnboardingStatusCallback {
    /**
     * Forwarded one-way to the validator; no result comes back.
     */
    void complete();

    void incomplete();
}
