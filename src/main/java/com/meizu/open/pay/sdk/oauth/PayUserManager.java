package com.meizu.open.pay.sdk.oauth;

/**
 * The signed-in user of the pay pages and the token it signed in with.
 */
public class PayUserManager {
    private static final PayUser sPayUser = new PayUser();

    public static PayUser getPayUser() {
        return sPayUser;
    }

    public static class PayUser {
        private String mUid;
        private String mToken;

        synchronized void update(String uid, String token) {
            mUid = uid;
            mToken = token;
        }

        public synchronized String getUid() {
            return mUid;
        }

        /**
         * @param flushCache a cached token is dropped and "" returned, so the page signs in again
         */
        public synchronized String getPayToken(boolean flushCache) {
            if (flushCache) {
                mToken = null;
            }
            return mToken == null ? "" : mToken;
        }
    }
}
