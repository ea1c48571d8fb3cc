package com.meizu.cloud.app.request.structitem;

public class HistoryVersions {

    public static class VersionItem {
        public int version_code;
        public String version_name;
        public long size;
        public String description;
        public long sale_time;
        public boolean smartbar;
        public boolean isFold;
    }
}
