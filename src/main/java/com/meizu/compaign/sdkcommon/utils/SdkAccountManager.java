package com.meizu.compaign.sdkcommon.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.mason.meizu.reflect.RInstance;
import com.meizu.compaign.sdkcommon.net.NetworkRequester;
import com.meizu.compaign.sdkcommon.net.data.OpenAuthorizeBean;

import java.util.concurrent.FutureTask;

public class SdkAccountManager {
    public final static String TAG = "SdkAccountManager";

    private static final String MEIZU_TYPE = "com.meizu.account";

    private static volatile SdkAccountManager sInstance = null;
    private AccountManager accountManager = null;
    private Handler theadHandler = null;

    public static SdkAccountManager getInstance(Context context) {
        if (null == sInstance) {
            synchronized (SdkAccountManager.class) {
                if (null == sInstance) {
                    sInstance = new SdkAccountManager(context);
                }
            }
        }
        return sInstance;
    }

    private SdkAccountManager(Context context) {
        accountManager = AccountManager.get(context.getApplicationContext());
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        theadHandler = new Handler(handlerThread.getLooper());
    }

    private Account getMeizuAccount() {
        Account account = null;
        Account[] accounts = accountManager.getAccountsByType(MEIZU_TYPE);
        if (null != accounts && accounts.length > 0) {
            account = accounts[0];
        }

        return account;
    }

    public void isLoginAsync(final ResultCallback<Boolean> callback) {
        Account account = getMeizuAccount();
        if (null == account) {
            if (null != callback) {
                callback.postResult(false);
            }
        } else {
            requestTokenAsync(null, false, new ResultCallback<String>(null) {
                @Override
                protected void onResult(String result) {
                    callback.postResult(!TextUtils.isEmpty(result));
                }
            });
        }
    }

    public boolean isLoginSync() {
        boolean result = false;
        Account account = getMeizuAccount();
        if (null != account) {
            String token = requestTokenSync(null, false);
            result = !TextUtils.isEmpty(token);
        }

        return result;
    }

    public void requestTokenAsync(final Activity activity, boolean invalidateToken,
            final ResultCallback<String> callback) {
        Account account = getMeizuAccount();
        if (null == account) {
            account = new Account("unknown", MEIZU_TYPE);
        }
        Bundle options = new Bundle();
        if (invalidateToken) {
            options.putBoolean("invalidateToken", invalidateToken);
        }

        safeGetAuthToken(accountManager, account, "basic", options, activity, new AccountManagerCallback<Bundle>() {
            @Override
            public void run(AccountManagerFuture<Bundle> future) {
                String token = null;
                try {
                    Bundle bundle = future.getResult();
                    if (null != bundle) {
                        token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                callback.postResult(token);
            }
        }, theadHandler);
    }

    public String requestTokenSync(Activity activity, boolean invalidateToken) {
        String token = null;
        Account account = getMeizuAccount();
        if (null == account) {
            account = new Account("unknown", MEIZU_TYPE);
        }
        Bundle options = new Bundle();
        if (invalidateToken) {
            options.putBoolean("invalidateToken", invalidateToken);
        }

        AccountManagerFuture<Bundle> future = safeGetAuthToken(accountManager, account, "basic", options, activity, null, null);
        try {
            Bundle bundle = future.getResult();
            if (null != bundle) {
                token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return token;
    }

    public void requestPublicTokenAsync(final Activity activity, final String clientId, final String redirectUri,
            final ResultCallback<OpenAuthorizeBean> callback) {
        requestTokenAsync(activity, false, new ResultCallback<String>(null) {
            @Override
            protected void onResult(String result) {
                requestPublicToken(result);
            }

            protected void requestPublicToken(String accessToken) {
                if (null != accessToken) {
                    NetworkRequester.getInstance(activity).getPublicToken(accessToken, clientId, redirectUri, new ResultCallback<OpenAuthorizeBean>(null) {
                        @Override
                        protected void onResult(OpenAuthorizeBean result) {
                            deliverPublicToken(result);
                        }

                        protected void deliverPublicToken(OpenAuthorizeBean bean) {
                            callback.postResult(bean);
                        }
                    });
                } else {
                    callback.postResult(null);
                }
            }
        });
    }

    public static AccountManagerFuture<Bundle> safeGetAuthToken(AccountManager am, Account account, java.lang.String authTokenType, android.os.Bundle options, android.app.Activity activity, AccountManagerCallback<Bundle> callback, android.os.Handler handler) {
        return am.getAuthToken(account, authTokenType, options, null,
                new ResolveLeakAccountManagerCallback(callback, activity), handler);
    }

    public static class ResolveLeakAccountManagerCallback implements AccountManagerCallback<Bundle> {
        private AccountManagerCallback<Bundle> originalCallback = null;
        private Activity originalActivity = null;

        public ResolveLeakAccountManagerCallback(AccountManagerCallback<Bundle> callback, Activity activity) {
            originalCallback = callback;
            originalActivity = activity;
        }

        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            Bundle result = null;
            try {
                result = future.getResult();
            } catch (Exception e) {
            }
            if (null == result) {
                callAndClear(future);
            } else {
                Intent i = result.getParcelable(AccountManager.KEY_INTENT);
                if (null == i) {
                    callAndClear(future);
                } else {
                    if (null != originalActivity) {
                        try {
                            new RInstance(FutureTask.class, future).setValue("state", 0);
                        } catch (Exception e) {
                        }
                        originalActivity.startActivity(i);
                    } else {
                        callAndClear(future);
                    }
                }
            }
        }

        private void callAndClear(AccountManagerFuture<Bundle> future) {
            if (null != originalCallback) {
                originalCallback.run(future);
                originalCallback = null;
            }
            originalActivity = null;
        }
    }

}
