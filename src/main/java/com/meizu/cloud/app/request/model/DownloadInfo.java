package com.meizu.cloud.app.request.model;

import java.util.List;

public class DownloadInfo {
    public String digest;
    public String download_url;
    public List<Url> download_urls;
    public String package_name;
    public long size;
    public int verify_mode;
    public int version_code;
    public String allDownloadUrlEx;

    public String getAllDownloadUrlEx() {
        return allDownloadUrlEx;
    }

    public static class Url {
    }
}
