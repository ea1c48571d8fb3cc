package com.meizu.cloud.app.request.model;

import com.google.gson.annotations.Expose;
import java.util.ArrayList;
import java.util.List;

public class DownloadInfo {
    @Expose
    public String digest;
    @Expose
    public String download_url;
    @Expose
    public List<Url> download_urls;
    @Expose
    public String package_name;
    @Expose
    public long size;
    public int verify_mode;
    @Expose
    public int version_code;

    public static class Url {
        @Expose
        public String url;
    }

    /**
     * Every address the file can be fetched from: download_url first, then the backup list.
     */
    public List<String> getAllDownloadUrlEx() {
        List<String> urls = new ArrayList<>();
        if (download_url != null) {
            urls.add(download_url);
        }
        if (download_urls != null) {
            for (Url url : download_urls) {
                if (url != null && url.url != null && !urls.contains(url.url)) {
                    urls.add(url.url);
                }
            }
        }
        return urls;
    }
}
