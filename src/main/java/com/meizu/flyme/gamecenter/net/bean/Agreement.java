/*
 * Holds a license bundle, with an update time and an array of named links, plus an isPopout flag;
 * all fields are public and unchecked.
 */
package com.meizu.flyme.gamecenter.net.bean;

public class Agreement {
    public License license;
    public boolean isPopout;

    public static class License {
        public String updateTime;
        public LicenseInfo[] licenseInfo;
    }

    public static class LicenseInfo {
        public String name;
        public String url;
    }
}
