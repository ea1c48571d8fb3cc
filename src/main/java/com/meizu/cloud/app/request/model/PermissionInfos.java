package com.meizu.cloud.app.request.model;

public class PermissionInfos {
    public String permission_code;
    public String permission_group_code;
}
