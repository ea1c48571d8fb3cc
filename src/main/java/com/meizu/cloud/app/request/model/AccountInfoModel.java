package com.meizu.cloud.app.request.model;

import android.text.TextUtils;

public class AccountInfoModel {
    public String icon;
    public String nickname;
    public String phone;
    public boolean isFromServer;

    /** The account's sign-in name: its phone number, or the nickname when it has none. */
    public String getDisplayName() {
        return TextUtils.isEmpty(phone) ? nickname : phone;
    }
}
