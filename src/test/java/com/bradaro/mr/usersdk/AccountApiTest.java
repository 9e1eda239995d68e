/*
 * Checks AccountAPI after setUp has started the user service, added one account of TYPE whose JSON
 * carries a developer grant, a commonName and a mail, and registered an Events recorder. Tests
 * that need a session call signIn. signIn logs in through AuthAPI with an AuthEvents listener, so
 * its AuthResponseModel can be compared with what AccountAPI reports. Every callback appends a
 * short line of text, so each test checks the expected sequence of calls as one list.
 */
package com.bradaro.mr.usersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bradaro.mr.usersdk.account.AccountAPI;
import com.bradaro.mr.usersdk.account.AccountCallBack;
import com.bradaro.mr.usersdk.account.AccountInfoModel;
import com.bradaro.mr.usersdk.account.AccountModel;
import com.bradaro.mr.usersdk.auth.AuthAPI;
import com.bradaro.mr.usersdk.auth.AuthCallBack2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.user.UserService;

/** Login state, tokens and account facts through AccountAPI against the user-service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    /**
     * Shares the account type with AuthApiTest, so its login helper and EMAIL match the account
     * added in setUp. The expected strings below show this type as 2.
     */
    private static final int TYPE = AuthApiTest.TYPE;

    /** Records, in order, what an account listener hears. */
    static class Events implements AccountCallBack {
        /**
         * One entry per callback, in the order received, each ending with the account type.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Both token callbacks write here, so it holds whichever token arrived last.
         */
        String token;
        AccountInfoModel info;

        @Override
        public void onAuthTokenReceived(int accountType, String authToken, long expireTimeInMS) {
            token = authToken;
            events.add("authToken " + accountType);
        }

        @Override
        public void onTokenReceived(int accountType, String token, long expireTimeInMS) {
            this.token = token;
            events.add("token " + accountType);
        }

        @Override
        public void onTokenExpired(int accountType) {
            events.add("expired " + accountType);
        }

        @Override
        public void onInvalidateAuthToken(int accountType, boolean isInvalidated, String statusCode) {
            events.add("invalidated " + accountType + " " + isInvalidated + " " + statusCode);
        }

        @Override
        public void onAccountInfo(int accountType, AccountInfoModel accountInfoModel) {
            info = accountInfoModel;
            events.add("info " + accountType);
        }

        @Override
        public void onError(int accountType, String errorCode, String errorMessage) {
            events.add("error " + accountType + " " + errorCode);
        }
    }

    private UserService service;
    private AccountAPI account;
    private final Events events = new Events();
    private final AuthEvents authEvents = new AuthEvents();

    /**
     * The extra JSON holds the grant type and account fields that getGrantType, getInfo and
     * getAccountInfo later read back.
     */
    @Before
    public void setUp() throws Exception {
        service = UserSdkSetup.start();
        service.authService().addAccount(TYPE, AuthApiTest.EMAIL, "secret", new JSONObject()
                .put(C.AccountConstants.KEY_GRANT, C.AccountConstants.GRANT_TYPE_DEVELOPER)
                .put("commonName", "Ana").put("mail", AuthApiTest.EMAIL));
        account = UserManager.INSTANCE.getAccountAPI();
        account.registerAccountCallBack(events);
    }

    /**
     * Registers only the AuthCallBack2 side of authEvents. That side stores the AuthResponseModel
     * the tests compare against.
     */
    private void signIn() throws Exception {
        AuthAPI auth = UserManager.INSTANCE.getAuthAPI();
        auth.registerAuthCallBack((AuthCallBack2) authEvents);
        auth.login(TYPE, AuthApiTest.login(AuthApiTest.EMAIL, "secret"));
    }

    /**
     * Before sign-in the account reads as logged out with no grant type. Afterwards the grant type
     * and commonName come from the account's JSON, and getInfo with a null key returns null.
     */
    @Test
    public void loginStateAndAccountFieldsFollowTheSignIn() throws Exception {
        assertFalse(account.isLoggedIn(TYPE));
        assertNull(account.getGrantType(TYPE));
        signIn();

        assertTrue(account.isLoggedIn(TYPE));
        assertEquals(C.AccountConstants.GRANT_TYPE_DEVELOPER, account.getGrantType(TYPE));
        assertEquals("Ana", account.getInfo(TYPE, "commonName"));
        assertNull(account.getInfo(TYPE, null));
    }

    /**
     * The two token requests answer through different callbacks, carrying the login's auth token
     * and account token, and the expiry matches the login's. After invalidation a new auth token
     * is issued. Once the service expires the tokens, the same request ends in onTokenExpired.
     */
    @Test
    public void tokensComeThroughTheListener() throws Exception {
        signIn();
        account.getAuthToken(TYPE);
        assertEquals(authEvents.model.getAuthToken(), events.token);
        account.getToken(TYPE);
        assertEquals(authEvents.model.getAccountToken(), events.token);
        assertEquals(authEvents.model.getAuthTokenExpiryTime(), account.getTokenExpiryTimeInMS(TYPE));

        // A null second argument is accepted, and the listener hears true with C.SUCCESS_RESPONSE.
        account.invalidateAuthToken(TYPE, null);
        account.getAuthToken(TYPE);
        assertNotEquals(authEvents.model.getAuthToken(), events.token);

        service.authService().expireTokens(TYPE);
        account.getAuthToken(TYPE);
        assertEquals(List.of("authToken 2", "token 2", "invalidated 2 true " + C.SUCCESS_RESPONSE,
                "authToken 2", "expired 2"), events.events);
    }

    /**
     * Without a session, getAuthToken reports ERROR_CODE_NO_LOGIN through onError. Invalidation
     * reports false with the same code, and the expiry getter returns -1.
     */
    @Test
    public void withoutASignInTheServiceAnswersWithItsCode() throws Exception {
        account.getAuthToken(TYPE);
        account.invalidateAuthToken(TYPE, null);
        assertEquals(-1L, account.getTokenExpiryTimeInMS(TYPE));
        assertEquals(List.of("error 2 " + C.ERROR_CODE_NO_LOGIN,
                "invalidated 2 false " + C.ERROR_CODE_NO_LOGIN), events.events);
    }

    /**
     * Account info matches the account's JSON, and its id equals the login's user id. Supported
     * accounts come back in the order they were added, with the boolean true only for TYPE, the
     * kind that signed in.
     */
    @Test
    public void accountInfoAndSupportedAccounts() throws Exception {
        service.accountService().addAccountKind(C.AccountConstants.ACCOUNT_TYPE_JIO, C.AccountConstants.ACCOUNT_NAME_JIO);
        service.accountService().addAccountKind(TYPE, C.AccountConstants.ACCOUNT_NAME_TESSERACT);
        signIn();

        account.getAccountInfo(TYPE);
        assertEquals("Ana", events.info.getCommonName());
        assertEquals(AuthApiTest.EMAIL, events.info.getMail());
        assertEquals(authEvents.model.getUserId(), events.info.getId());
        assertEquals(List.of(new AccountModel(1, C.AccountConstants.ACCOUNT_NAME_JIO, false),
                new AccountModel(TYPE, C.AccountConstants.ACCOUNT_NAME_TESSERACT, true)),
                account.getSupportedAccounts());
    }

    /**
     * After unregistering, the token request produces no callback, and isCallbackRegistered
     * reports false.
     */
    @Test
    public void anUnregisteredListenerHearsNothing() throws Exception {
        signIn();
        account.unregisterAccountCallBack(events);
        account.getAuthToken(TYPE);
        assertFalse(account.isCallbackRegistered(events));
        assertEquals(List.of(), events.events);
    }
}
