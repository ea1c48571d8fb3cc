package com.meizu.cloud.app.event;

public class CloseBetaRefreshEvent {
    public int id;
    public String packageName;
    public int codeNum;
    public int position;
}
