package com.meizu.cloud.app.request.structitem;

public class HistoryVersions {

    public static class VersionItem {
    }
}
