package com.meizu.cloud.app.request.model;

public class DownloadInfo {
    public String digest;
    public String download_url;
    public String download_urls;
    public String package_name;
    public long size;
    public String verify_mode;
    public int version_code;
    public String allDownloadUrlEx;

    public String getAllDownloadUrlEx() {
        return allDownloadUrlEx;
    }

    public static class Url {
    }
}
