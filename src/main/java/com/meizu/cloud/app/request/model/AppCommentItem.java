package com.meizu.cloud.app.request.model;

public class AppCommentItem {
    public String oneStartReason;
    public int star;
}
