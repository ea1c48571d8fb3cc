package com.meizu.open.pay.sdk.oauth;

/**
 * Sign-in of the pay pages.
 */
public interface BasicOAuthManager {

    interface LoginListener {
        void onResult(String uid, String token, String userName);

        void onError(int status, int errorCode, String message);
    }

    void loginByRememberMe(String account, LoginListener listener);

    void refreshToken(String token, LoginListener listener);
}
