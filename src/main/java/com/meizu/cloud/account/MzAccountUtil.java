package com.meizu.cloud.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.app.request.model.AccountInfoModel;

/**
 * Reads the signed-in platform account (type com.meizu.account) and the user data it carries.
 */
public class MzAccountUtil {
    public static final String KEY_USER_ID = "flyme_uid";
    public static final String KEY_NICK_NAME = "nickname";
    public static final String KEY_PHONE = "phone";
    public static final String KEY_ICON = "icon";

    private MzAccountUtil() {
    }

    public static Account getMzAccount(Context context) {
        if (context == null) return null;
        try {
            Account[] accounts = AccountManager.get(context.getApplicationContext())
                    .getAccountsByType(MzAccountAuthHelper.ACCOUNT_TYPE);
            if (accounts != null && accounts.length > 0) {
                return accounts[0];
            }
        } catch (SecurityException ignored) {
        }
        return null;
    }

    private static String getUserData(Context context, String key) {
        Account account = getMzAccount(context);
        if (account == null) return null;
        return AccountManager.get(context.getApplicationContext()).getUserData(account, key);
    }

    /**
     * The signed-in user's id, or "" when no account is signed in (callers hand it on in Rx
     * chains, which take no null).
     */
    public static String getMZAccountUserId(Context context) {
        String userId = getUserData(context, KEY_USER_ID);
        return userId == null ? "" : userId;
    }

    public static String getMzAccountName(Context context) {
        Account account = getMzAccount(context);
        return account == null ? null : account.name;
    }

    public static String getMzAccountNickName(Context context) {
        String nickName = getUserData(context, KEY_NICK_NAME);
        return TextUtils.isEmpty(nickName) ? getMzAccountName(context) : nickName;
    }

    public static String getMzAccountPhone(Context context) {
        return getUserData(context, KEY_PHONE);
    }

    public static AccountInfoModel getAccountInfo(Context context) {
        if (getMzAccount(context) == null) return null;
        AccountInfoModel info = new AccountInfoModel();
        info.icon = getUserData(context, KEY_ICON);
        info.nickname = getMzAccountNickName(context);
        info.phone = getMzAccountPhone(context);
        return info;
    }
}
