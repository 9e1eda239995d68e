// Stand-in for the user service's auth service (binder code 3 of the platform's user service), a
// sign-in service. Not the real one: it signs in only the accounts the host gave it, with their
// password or a one-time password it sent, and answers through the callbacks.
package standin.user;

import android.os.RemoteException;
import android.text.TextUtils;

import com.bradaro.mr.usersdk.C;
import com.bradaro.mr.usersdk.auth.AuthResponseModel;
import com.bradaro.mr.usersdk.auth.IAuthCallBack;
import com.bradaro.mr.usersdk.auth.IAuthCallBack2;
import com.bradaro.mr.usersdk.auth.IAuthService;
import com.bradaro.mr.usersdk.auth.IOTPCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Requests are the SDK's JSON: "email", "mobileNumber" or "msisdn" names the user, with
 * "password" for a login and "otp" for a login with a one-time password. A sign-in opens one
 * session per account type, holding fresh tokens.
 */
public class AuthService extends IAuthService.Stub {
    /** An account that the service can sign in, with the fields it tells about the user. */
    public static final class Account {
        public final int type;
        public final String user;
        public final String userId = UUID.randomUUID().toString();
        final String password;
        public final JSONObject info;

        Account(int type, String user, String password, JSONObject info) {
            this.type = type;
            this.user = user;
            this.password = password;
            this.info = info;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<Integer, AuthResponseModel> sessions = new HashMap<>();
    private final Map<String, String> sentOtps = new HashMap<>();
    private final Set<IAuthCallBack> authCallBacks = new CopyOnWriteArraySet<>();
    private final Set<IAuthCallBack2> authCallBacks2 = new CopyOnWriteArraySet<>();
    private final Set<IOTPCallback> otpCallbacks = new CopyOnWriteArraySet<>();
    private long tokenLifetimeMs = 60 * 60 * 1000L;

    /** Adds an account of the given type, known by its e-mail or mobile number. */
    public synchronized Account addAccount(int type, String user, String password, JSONObject info) {
        Account account = new Account(type, user, password, info == null ? new JSONObject() : info);
        accounts.add(account);
        return account;
    }

    /** The one-time password last sent to the user, as the user's phone would show it. */
    public synchronized String sentOtp(String user) {
        return sentOtps.get(user);
    }

    /** Sets how long the tokens of later sign-ins and invalidations stay valid. */
    public synchronized void setTokenLifetimeMs(long tokenLifetimeMs) {
        this.tokenLifetimeMs = tokenLifetimeMs;
    }

    @Override
    public void registerAuthCallBack(IAuthCallBack callBack) {
        if (callBack != null) authCallBacks.add(callBack);
    }

    @Override
    public void unregisterAuthCallBack(IAuthCallBack callBack) {
        authCallBacks.remove(callBack);
    }

    @Override
    public void registerAuthCallBack2(IAuthCallBack2 callBack) {
        if (callBack != null) authCallBacks2.add(callBack);
    }

    @Override
    public void unregisterAuthCallBack2(IAuthCallBack2 callBack) {
        authCallBacks2.remove(callBack);
    }

    @Override
    public void registerOtpCallBack(IOTPCallback callBack) {
        if (callBack != null) otpCallbacks.add(callBack);
    }

    @Override
    public void unregisterOtpCallBack(IOTPCallback callBack) {
        otpCallbacks.remove(callBack);
    }

    @Override
    public void login(int accountType, String jsonData) throws RemoteException {
        AuthResponseModel session;
        synchronized (this) {
            JSONObject request = parse(jsonData);
            if (request == null) {
                loginError(accountType, C.ERROR_JSON_PARSE_FAILED, "Request is not JSON");
                return;
            }
            String user = user(request);
            String password = request.optString(C.AccountConstants.KEY_PASSWORD, null);
            if (user == null || password == null) {
                loginError(accountType, C.ERROR_MISSING_FIELD, "User or password missing");
                return;
            }
            Account account = account(accountType, user);
            if (account == null) {
                loginError(accountType, C.ERROR_USER_DOES_NOT_EXISTS, "No such user");
                return;
            }
            if (!account.password.equals(password)) {
                loginError(accountType, C.ERROR_AUTH_FAILED, "Wrong password");
                return;
            }
            session = openSession(account);
        }
        loginSuccess(accountType, session);
    }

    @Override
    public void sendOTP(int accountType, String jsonData) throws RemoteException {
        synchronized (this) {
            String error = otpRequestError(accountType, jsonData);
            if (error != null) {
                otpError(accountType, error);
                return;
            }
            sentOtps.put(user(parse(jsonData)), newOtp());
        }
        for (IOTPCallback callback : otpCallbacks) callback.onSendOTPSuccess(accountType, jsonData);
    }

    @Override
    public void resendOTP(int accountType, String jsonData) throws RemoteException {
        synchronized (this) {
            String error = otpRequestError(accountType, jsonData);
            if (error == null && !sentOtps.containsKey(user(parse(jsonData)))) {
                error = C.ERROR_OTP_VERIFICATION_SESSION_EXPIRED;
            }
            if (error != null) {
                otpError(accountType, error);
                return;
            }
            sentOtps.put(user(parse(jsonData)), newOtp());
        }
        for (IOTPCallback callback : otpCallbacks) callback.onResendOTPSuccess(accountType, jsonData);
    }

    @Override
    public void loginWithOTP(int accountType, String jsonData) throws RemoteException {
        AuthResponseModel session;
        synchronized (this) {
            JSONObject request = parse(jsonData);
            if (request == null) {
                loginError(accountType, C.ERROR_JSON_PARSE_FAILED, "Request is not JSON");
                return;
            }
            String user = user(request);
            Account account = user == null ? null : account(accountType, user);
            String sent = user == null ? null : sentOtps.get(user);
            if (account == null || sent == null) {
                loginError(accountType, C.ERROR_OTP_VERIFICATION_SESSION_EXPIRED, "No password was sent");
                return;
            }
            if (!sent.equals(request.optString(C.AccountConstants.KEY_OTP))) {
                loginError(accountType, C.ERROR_OTP_INVALID_INPUT, "Wrong one-time password");
                return;
            }
            sentOtps.remove(user);
            session = openSession(account);
        }
        loginSuccess(accountType, session);
    }

    @Override
    public void logout(int accountType, String jsonData) throws RemoteException {
        boolean wasSignedIn;
        synchronized (this) {
            wasSignedIn = sessions.remove(accountType) != null;
        }
        if (!wasSignedIn) {
            for (IAuthCallBack callback : authCallBacks) {
                callback.onLogoutError(accountType, C.ERROR_CODE_NO_LOGIN, "Not logged in");
            }
            for (IAuthCallBack2 callback : authCallBacks2) {
                callback.onLogoutError(accountType, C.ERROR_CODE_NO_LOGIN, "Not logged in");
            }
            return;
        }
        for (IAuthCallBack callback : authCallBacks) callback.onLogoutSuccess(accountType);
        for (IAuthCallBack2 callback : authCallBacks2) callback.onLogoutSuccess(accountType);
    }

    @Override
    public synchronized AuthResponseModel getAuthResponseModel(int accountType) {
        return sessions.get(accountType);
    }

    /** The session of the account type, or null when nobody is signed in with it. */
    synchronized AuthResponseModel session(int accountType) {
        return sessions.get(accountType);
    }

    /** The account signed in with the account type, or null. */
    synchronized Account signedIn(int accountType) {
        AuthResponseModel session = sessions.get(accountType);
        if (session == null) return null;
        for (Account account : accounts) {
            if (account.userId.equals(session.getUserId())) return account;
        }
        return null;
    }

    /** The id of the user whose unexpired auth token this is, or null. */
    synchronized String userIdForToken(String authToken) {
        for (AuthResponseModel session : sessions.values()) {
            if (session.getAuthToken().equals(authToken)
                    && session.getAuthTokenExpiryTime() > System.currentTimeMillis()) {
                return session.getUserId();
            }
        }
        return null;
    }

    /** The id of the user of the latest sign-in still open, or null. */
    synchronized String currentUserId() {
        AuthResponseModel latest = null;
        for (AuthResponseModel session : sessions.values()) {
            if (latest == null || session.getAuthTokenExpiryTime() > latest.getAuthTokenExpiryTime()) {
                latest = session;
            }
        }
        return latest == null ? null : latest.getUserId();
    }

    /** Gives the session a new auth token, the old one no longer valid; false without a session. */
    synchronized boolean renewAuthToken(int accountType) {
        AuthResponseModel old = sessions.get(accountType);
        if (old == null) return false;
        sessions.put(accountType, new AuthResponseModel(accountType, newToken(),
                System.currentTimeMillis() + tokenLifetimeMs, old.getAccountToken(),
                old.getAccountTokenExpiryTime(), old.getUserId()));
        return true;
    }

    /** Lets the tokens of the account type's session run out, as time would. */
    public synchronized void expireTokens(int accountType) {
        AuthResponseModel old = sessions.get(accountType);
        if (old == null) return;
        long past = System.currentTimeMillis() - 1;
        sessions.put(accountType, new AuthResponseModel(accountType, old.getAuthToken(), past,
                old.getAccountToken(), past, old.getUserId()));
    }

    private AuthResponseModel openSession(Account account) {
        long expiry = System.currentTimeMillis() + tokenLifetimeMs;
        AuthResponseModel session = new AuthResponseModel(account.type, newToken(), expiry,
                newToken(), expiry, account.userId);
        sessions.put(account.type, session);
        return session;
    }

    private void loginSuccess(int accountType, AuthResponseModel session) throws RemoteException {
        for (IAuthCallBack callback : authCallBacks) callback.onLoginSuccess(accountType);
        for (IAuthCallBack2 callback : authCallBacks2) callback.onLoginSuccess(accountType, session);
    }

    private void loginError(int accountType, String code, String message) throws RemoteException {
        for (IAuthCallBack callback : authCallBacks) callback.onLoginError(accountType, code, message);
        for (IAuthCallBack2 callback : authCallBacks2) callback.onLoginError(accountType, code, message);
    }

    private void otpError(int accountType, String code) throws RemoteException {
        for (IOTPCallback callback : otpCallbacks) callback.onError(accountType, code, "One-time password not sent");
    }

    /** The error code of an OTP request, or null when it names a user of the account type. */
    private String otpRequestError(int accountType, String jsonData) {
        JSONObject request = parse(jsonData);
        if (request == null) return C.ERROR_JSON_PARSE_FAILED;
        String user = user(request);
        if (user == null) return C.ERROR_MISSING_FIELD;
        if (account(accountType, user) == null) return C.ERROR_USER_DOES_NOT_EXISTS;
        return null;
    }

    private Account account(int type, String user) {
        for (Account account : accounts) {
            if (account.type == type && account.user.equals(user)) return account;
        }
        return null;
    }

    private static String user(JSONObject request) {
        for (String key : new String[]{C.AccountConstants.KEY_EMAIL, C.AccountConstants.KEY_MOBILE,
                C.AccountConstants.KEY_MSISDN}) {
            String value = request.optString(key, null);
            if (!TextUtils.isEmpty(value)) return value;
        }
        return null;
    }

    private static JSONObject parse(String jsonData) {
        if (jsonData == null) return null;
        try {
            return new JSONObject(jsonData);
        } catch (JSONException e) {
            return null;
        }
    }

    private String newOtp() {
        return String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
    }

    private static String newToken() {
        return UUID.randomUUID().toString();
    }
}
