package com.meizu.open.pay.sdk.oauth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.text.TextUtils;

/**
 * Signs the pay pages in with the platform account (type com.meizu.account). Runs blocking, so
 * callers use a worker thread.
 */
public class BasicAccountAuthManager implements BasicOAuthManager {
    private static final String ACCOUNT_TYPE = "com.meizu.account";
    private static final String TOKEN_TYPE = "basic";

    public static final int STATUS_OK = 200;
    public static final int STATUS_UNAUTHORIZED = 401;
    public static final int ERROR_NO_ACCOUNT = 1;
    public static final int ERROR_AUTH = 2;

    private Activity mActivity;

    public BasicAccountAuthManager(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void loginByRememberMe(String account, LoginListener listener) {
        login(account, listener);
    }

    @Override
    public void refreshToken(String token, LoginListener listener) {
        AccountManager am = AccountManager.get(mActivity);
        if (!TextUtils.isEmpty(token)) {
            am.invalidateAuthToken(ACCOUNT_TYPE, token);
        }
        login(null, listener);
    }

    private void login(String accountName, LoginListener listener) {
        AccountManager am = AccountManager.get(mActivity);
        Account[] accounts = am.getAccountsByType(ACCOUNT_TYPE);
        Account target = null;
        for (Account a : accounts) {
            if (TextUtils.isEmpty(accountName) || accountName.equals(a.name)) {
                target = a;
                break;
            }
        }
        if (target == null) {
            listener.onError(STATUS_UNAUTHORIZED, ERROR_NO_ACCOUNT, "no account");
            return;
        }
        try {
            String token = am.blockingGetAuthToken(target, TOKEN_TYPE, true);
            if (TextUtils.isEmpty(token)) {
                listener.onError(STATUS_UNAUTHORIZED, ERROR_AUTH, "no token");
                return;
            }
            PayUserManager.getPayUser().update(target.name, token);
            listener.onResult(target.name, token, target.name);
        } catch (Exception e) {
            listener.onError(STATUS_UNAUTHORIZED, ERROR_AUTH, String.valueOf(e.getMessage()));
        }
    }
}
