package com.meizu.cloud.app.request.model;

import android.text.TextUtils;

public class AccountInfoModel {
    public String icon;
    public boolean isFromServer;
    public String nickname;
    public String name;
    public String phone;

    public String getDisplayName() {
        return TextUtils.isEmpty(name) ? phone : name;
    }
}
