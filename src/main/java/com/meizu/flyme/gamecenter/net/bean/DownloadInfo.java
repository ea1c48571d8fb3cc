/*
 * Holds what a download needs: a primary URL and a list of Url entries, the file size, a digest
 * with a verify mode, and the package name, display name and version code. Every accessor stores
 * or returns the value as given, with no checks, and the fields are declared after the methods
 * that use them.
 */
package com.meizu.flyme.gamecenter.net.bean;

import java.util.List;

public class DownloadInfo {
    private String digest;

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    /**
     * Returns the stored list itself; it stays null until setDownload_urls is called, because the
     * field has no initializer.
     */
    public List<Url> getDownload_urls() {
        return download_urls;
    }

    public void setDownload_urls(List<Url> download_urls) {
        this.download_urls = download_urls;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    /**
     * Size is a long, so values past the int range are kept whole; it stays 0 until set.
     */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getVerify_mode() {
        return verify_mode;
    }

    public void setVerify_mode(int verify_mode) {
        this.verify_mode = verify_mode;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    private String download_url;
    private List<Url> download_urls;
    private String name;
    private String package_name;
    private long size;
    private int verify_mode;
    private int version_code;

}
