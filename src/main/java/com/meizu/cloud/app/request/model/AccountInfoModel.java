package com.meizu.cloud.app.request.model;

public class AccountInfoModel {
    public String icon;
    public boolean isFromServer;
}
