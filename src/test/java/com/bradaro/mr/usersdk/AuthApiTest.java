/*
 * Checks the login, one-time-password and logout flows of AuthAPI. setUp adds two accounts of the
 * same type, one keyed by an email and one by a mobile number. It registers a single AuthEvents
 * object under all three listener kinds. Because that object is both AuthCallBack and
 * AuthCallBack2, a successful login is recorded as "login" followed by "2:login", and each login
 * or logout result appears twice.
 */
package com.bradaro.mr.usersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.bradaro.mr.usersdk.auth.AuthAPI;
import com.bradaro.mr.usersdk.auth.AuthCallBack;
import com.bradaro.mr.usersdk.auth.AuthCallBack2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.user.AuthService;

/** Signing in and out through AuthAPI against the user-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthApiTest {
    static final int TYPE = C.AccountConstants.ACCOUNT_TYPE_TESSERACT;
    static final String EMAIL = "ana@example.org";
    /**
     * Used as the key of the second account and as the target of the OTP requests, sent under
     * KEY_MOBILE.
     */
    static final String MOBILE = "9876543210";

    private AuthService service;
    private AuthAPI auth;
    private final AuthEvents events = new AuthEvents();

    @Before
    public void setUp() throws Exception {
        service = UserSdkSetup.start().authService();
        service.addAccount(TYPE, EMAIL, "secret", new JSONObject());
        service.addAccount(TYPE, MOBILE, "other", new JSONObject());
        auth = UserManager.INSTANCE.getAuthAPI();
        auth.registerAuthCallBack((AuthCallBack) events);
        auth.registerAuthCallBack((AuthCallBack2) events);
        auth.registerOTPCallBack(events);
    }

    /**
     * Builds the credential JSON under KEY_EMAIL and KEY_PASSWORD. AccountApiTest and
     * ProfileApiTest reuse it to sign in.
     */
    static String login(String user, String password) throws Exception {
        return new JSONObject().put(C.AccountConstants.KEY_EMAIL, user)
                .put(C.AccountConstants.KEY_PASSWORD, password).toString();
    }

    /**
     * The plain callback fires before the one that carries the model. The stored model has TYPE,
     * an auth token and a user id.
     */
    @Test
    public void loginSignsInAKnownAccountAndHandsOverItsTokens() throws Exception {
        auth.login(TYPE, login(EMAIL, "secret"));

        assertEquals(List.of("login 2", "2:login 2"), events.events);
        assertEquals(TYPE, events.model.getAccountType());
        assertNotNull(events.model.getAuthToken());
        assertNotNull(events.model.getUserId());
    }

    /**
     * A wrong password gives ERROR_AUTH_FAILED and an unknown user gives
     * ERROR_USER_DOES_NOT_EXISTS, each heard by both listener kinds. No session is left, so
     * getAuthResponseModel stays null.
     */
    @Test
    public void loginErrorsReachBothListenerKindsWithTheServiceCode() throws Exception {
        auth.login(TYPE, login(EMAIL, "wrong"));
        auth.login(TYPE, login("nobody@example.org", "secret"));

        assertEquals(List.of("loginError 2 " + C.ERROR_AUTH_FAILED, "loginError 2 " + C.ERROR_AUTH_FAILED,
                "loginError 2 " + C.ERROR_USER_DOES_NOT_EXISTS, "loginError 2 " + C.ERROR_USER_DOES_NOT_EXISTS),
                events.events);
        assertNull(auth.getAuthResponseModel(TYPE));
    }

    @Test
    public void aOneTimePasswordSignsIn() throws Exception {
        String request = new JSONObject().put(C.AccountConstants.KEY_MOBILE, MOBILE).toString();
        auth.sendOTP(TYPE, request);
        auth.resendOTP(TYPE, request);
        // The code is read after both send and resend, and the login that follows must accept it.
        String otp = service.sentOtp(MOBILE);
        // The OTP login reuses the mobile request and adds KEY_OTP, and it is heard the same way
        // as a password login.
        auth.loginWithOTP(TYPE, new JSONObject(request).put(C.AccountConstants.KEY_OTP, otp).toString());

        assertEquals(List.of("otpSent 2", "otpResent 2", "login 2", "2:login 2"), events.events);
    }

    /**
     * A resend before any send fails through onError with ERROR_OTP_VERIFICATION_SESSION_EXPIRED.
     * After a real send, a wrong code fails the login with ERROR_OTP_INVALID_INPUT, and both login
     * listener kinds hear it.
     */
    @Test
    public void oneTimePasswordErrorsCarryTheServiceCode() throws Exception {
        String request = new JSONObject().put(C.AccountConstants.KEY_MOBILE, MOBILE).toString();
        auth.resendOTP(TYPE, request);
        auth.sendOTP(TYPE, request);
        String wrong = "1234567";
        auth.loginWithOTP(TYPE, new JSONObject(request).put(C.AccountConstants.KEY_OTP, wrong).toString());

        assertEquals(List.of("error 2 " + C.ERROR_OTP_VERIFICATION_SESSION_EXPIRED, "otpSent 2",
                "loginError 2 " + C.ERROR_OTP_INVALID_INPUT, "loginError 2 " + C.ERROR_OTP_INVALID_INPUT),
                events.events);
    }

    @Test
    public void logoutEndsTheSessionOnce() throws Exception {
        auth.login(TYPE, login(EMAIL, "secret"));
        // Clearing drops the login entries, so only the logout events are compared.
        events.events.clear();

        // The first logout succeeds. The second finds no session and reports ERROR_CODE_NO_LOGIN.
        auth.logout(TYPE, null);
        auth.logout(TYPE, null);

        assertEquals(List.of("logout 2", "logout 2", "logoutError 2 " + C.ERROR_CODE_NO_LOGIN,
                "logoutError 2 " + C.ERROR_CODE_NO_LOGIN), events.events);
        assertNull(auth.getAuthResponseModel(TYPE));
    }

    @Test
    public void theCurrentTokensAreThoseOfTheSignIn() throws Exception {
        assertNull(auth.getAuthResponseModel(TYPE));
        auth.login(TYPE, login(EMAIL, "secret"));
        // The model given to the AuthCallBack2 listener at login equals the one
        // getAuthResponseModel returns.
        assertEquals(events.model, auth.getAuthResponseModel(TYPE));
    }

    @Test
    public void listenersHearUntilUnregistered() throws Exception {
        AuthEvents other = new AuthEvents();
        auth.registerAuthCallBack((AuthCallBack) other);
        // Unregistering must name each kind the object was registered under, so events is removed
        // three times. other, registered only as AuthCallBack, hears the plain login alone and no
        // OTP event.
        auth.unregisterAuthCallBack((AuthCallBack) events);
        auth.unregisterAuthCallBack((AuthCallBack2) events);
        auth.unregisterOTPCallBack(events);

        auth.login(TYPE, login(EMAIL, "secret"));
        auth.sendOTP(TYPE, new JSONObject().put(C.AccountConstants.KEY_MOBILE, MOBILE).toString());

        assertEquals(List.of(), events.events);
        assertEquals(List.of("login 2"), other.events);
    }
}
