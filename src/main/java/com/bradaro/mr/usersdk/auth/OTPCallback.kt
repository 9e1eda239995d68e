package com.bradaro.mr.usersdk.auth

/**
 * Send and resend successes arrive separately, but both share onError. The type is a plain Int
 * here, unlike the auth callbacks which annotate it.
 */
public interface OTPCallback {

    /**
     * Callback method to notify the client of success of a 'Send OTP API' call.
     *
     * @param accountType : value could be MOBILE, FACEBOOK or GOOGLE.
     * @param data        : data string received in case of success use GSON to parse it or if no data would be passed it would be empty
     */
    public fun onSendOTPSuccess(accountType: Int, data: String?)

    /**
     * Callback method to notify the client of error while calling an OTP API.
     *
     * @param accountType  : value could be MOBILE, FACEBOOK or GOOGLE.
     * @param errorCode    : error code of the error.
     * @param errorMessage : error message.
     */
    public fun onError(accountType: Int, errorCode: String?, errorMessage: String?)

    /**
     * Callback method to notify the client of success of a 'Resend OTP API' call.
     *
     * @param accountType : value could be MOBILE, FACEBOOK or GOOGLE.
     * @param data        : data string received in case of success use GSON to parse it.
     */
    public fun onResendOTPSuccess(accountType: Int, data: String?)
}
