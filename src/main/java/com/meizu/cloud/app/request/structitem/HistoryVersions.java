package com.meizu.cloud.app.request.structitem;

import com.google.gson.annotations.Expose;

public class HistoryVersions {

    public static class VersionItem {
        @Expose
        public int version_id;
        @Expose
        public int version_code;
        @Expose
        public String version_name;
        @Expose
        public long size;
        public String description;
        public long sale_time;
        public boolean smartbar;
        public boolean isFold;
    }
}
