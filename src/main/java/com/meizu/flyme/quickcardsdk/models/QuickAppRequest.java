/*
 * Carries the values of a quick app request: url, package name, version code, path, deep link,
 * launch entry, source channel and a game flag. The fields have only getters, so outside code
 * fills them only through the nested Builder. Its chained setters each return the builder, and
 * build copies the collected values into a new instance.
 */
package com.meizu.flyme.quickcardsdk.models;

import java.io.Serializable;

public class QuickAppRequest implements Serializable{
    private String url;
    private String packageName;
    private int versionCode;
    private String path;
    private String deepLink;
    private String launchEntry;
    private String sourceChannel;
    /**
     * Stays false unless the Builder sets it, and build always assigns it anyway, from the
     * builder's own false default if game was never called.
     */
    private boolean isGame = false;

    public String getUrl() {
        return this.url;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public String getPath() {
        return this.path;
    }

    public String getLaunchEntry() {
        return this.launchEntry;
    }

    public String getDeepLink() {
        return this.deepLink;
    }

    public String getSourceChannel() {
        return this.sourceChannel;
    }

    public boolean isGame() {
        return this.isGame;
    }


    /**
     * Each build call makes a fresh request from the builder's current values. One builder can
     * therefore produce several requests, and later setter calls leave requests already built
     * unchanged.
     */
    public static class Builder {
        private String url;
        private int versionCode;
        private String packageName;
        private String path;
        private String deepLink;
        private String launchEntry;
        private String sourceChannel;
        private boolean isGame;

        public Builder() {
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder packageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder versionCode(int versionCode){
            this.versionCode = versionCode;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public Builder deepLink(String deepLink) {
            this.deepLink = deepLink;
            return this;
        }

        public Builder launchEntry(String launchEntry) {
            this.launchEntry = launchEntry;
            return this;
        }

        public Builder sourceChannel(String sourceChannel) {
            this.sourceChannel = sourceChannel;
            return this;
        }

        public Builder game(boolean isGame){
            this.isGame = isGame;
            return this;
        }

        /**
         * Sets private fields of the new instance directly, which the nesting allows. Any value
         * never set on the builder stays null, 0 or false.
         */
        public QuickAppRequest build() {
            QuickAppRequest appRequest = new QuickAppRequest();
            appRequest.packageName = this.packageName;
            appRequest.versionCode = this.versionCode;
            appRequest.url = this.url;
            appRequest.path = this.path;
            appRequest.launchEntry = this.launchEntry;
            appRequest.deepLink = this.deepLink;
            appRequest.sourceChannel = this.sourceChannel;
            appRequest.isGame = this.isGame;
            return appRequest;
        }
    }

}
