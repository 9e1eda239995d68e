// Stand-in for the user service's account service (binder code 1 of the platform's user
// service). Not the real one: it answers from the accounts and sessions that the auth stand-in
// holds, and through the callbacks it was handed.
package standin.user;

import android.os.RemoteException;

import com.bradaro.mr.usersdk.C;
import com.bradaro.mr.usersdk.account.AccountInfoModel;
import com.bradaro.mr.usersdk.account.IAccountCallBack;
import com.bradaro.mr.usersdk.account.IAccountService;
import com.bradaro.mr.usersdk.auth.AuthResponseModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Account fields come from the info the host gave with the account; tokens from its session.
 * Without a session the calls answer ERROR_CODE_NO_LOGIN.
 */
public class AccountService extends IAccountService.Stub {
    private final AuthService auth;
    private final Set<IAccountCallBack> callBacks = new CopyOnWriteArraySet<>();
    private final Map<Integer, String> accountKinds = new LinkedHashMap<>();

    AccountService(AuthService auth) {
        this.auth = auth;
    }

    /** Adds a kind of account that the service offers, with its display name. */
    public synchronized void addAccountKind(int accountType, String accountName) {
        accountKinds.put(accountType, accountName);
    }

    @Override
    public void registerAccountCallBack(IAccountCallBack callBack) {
        if (callBack != null) callBacks.add(callBack);
    }

    @Override
    public void unregisterAccountCallBack(IAccountCallBack callBack) {
        callBacks.remove(callBack);
    }

    @Override
    public boolean isLoggedIn(int accountType) {
        return auth.session(accountType) != null;
    }

    @Override
    public String getInfo(int accountType, String key) {
        AuthService.Account account = auth.signedIn(accountType);
        return account == null ? null : account.info.optString(key, null);
    }

    @Override
    public void getAuthToken(int accountType) throws RemoteException {
        AuthResponseModel session = auth.session(accountType);
        if (session == null) {
            error(accountType);
        } else if (session.getAuthTokenExpiryTime() <= System.currentTimeMillis()) {
            for (IAccountCallBack callBack : callBacks) callBack.onTokenExpired(accountType);
        } else {
            for (IAccountCallBack callBack : callBacks) {
                callBack.onAuthTokenReceived(accountType, session.getAuthToken(), session.getAuthTokenExpiryTime());
            }
        }
    }

    @Override
    public void getToken(int accountType) throws RemoteException {
        AuthResponseModel session = auth.session(accountType);
        if (session == null) {
            error(accountType);
        } else if (session.getAccountTokenExpiryTime() <= System.currentTimeMillis()) {
            for (IAccountCallBack callBack : callBacks) callBack.onTokenExpired(accountType);
        } else {
            for (IAccountCallBack callBack : callBacks) {
                callBack.onTokenReceived(accountType, session.getAccountToken(), session.getAccountTokenExpiryTime());
            }
        }
    }

    @Override
    public long getTokenExpiryTimeInMS(int accountType) {
        AuthResponseModel session = auth.session(accountType);
        return session == null ? -1L : session.getAuthTokenExpiryTime();
    }

    @Override
    public void invalidateAuthToken(int accountType, String jsonData) throws RemoteException {
        boolean renewed = auth.renewAuthToken(accountType);
        String status = renewed ? C.SUCCESS_RESPONSE : C.ERROR_CODE_NO_LOGIN;
        for (IAccountCallBack callBack : callBacks) callBack.onInvalidateAuthToken(accountType, renewed, status);
    }

    @Override
    public void getAccountInfo(int accountType) throws RemoteException {
        AuthService.Account account = auth.signedIn(accountType);
        if (account == null) {
            error(accountType);
            return;
        }
        JSONObject info = account.info;
        AccountInfoModel model = new AccountInfoModel(account.userId, info.optString("commonName", null),
                info.optString("preferredLocale", null), info.optString("ssoLevel", null),
                info.optString("subscriberId", null), info.optString("unique", null),
                info.optString("uid", null), info.optString("mobile", null),
                info.optString("photoUrl", null), info.optString("mail", null));
        for (IAccountCallBack callBack : callBacks) callBack.onAccountInfo(accountType, model);
    }

    /** The kinds of account offered, as [{"accountType", "accountName", "isLoggedIn"}]. */
    @Override
    public synchronized String getSupportedAccounts() {
        JSONArray array = new JSONArray();
        try {
            for (Map.Entry<Integer, String> kind : accountKinds.entrySet()) {
                array.put(new JSONObject().put("accountType", kind.getKey())
                        .put("accountName", kind.getValue())
                        .put("isLoggedIn", isLoggedIn(kind.getKey())));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }

    private void error(int accountType) throws RemoteException {
        for (IAccountCallBack callBack : callBacks) {
            callBack.onError(accountType, C.ERROR_CODE_NO_LOGIN, "Not logged in");
        }
    }
}
