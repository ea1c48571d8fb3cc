package com.meizu.cloud.app.event;

public class SyncTokenAction {
    public boolean collectCoupon;
    public String token;
    public boolean hasDownloadAutoGrantCoupon;
    public boolean hasDownloadAutoGrantGift;

    public SyncTokenAction setHasDownloadAutoGrantCoupon(boolean hasDownloadAutoGrantCoupon) {
        this.hasDownloadAutoGrantCoupon = hasDownloadAutoGrantCoupon;
        return this;
    }

    public SyncTokenAction setHasDownloadAutoGrantGift(boolean hasDownloadAutoGrantGift) {
        this.hasDownloadAutoGrantGift = hasDownloadAutoGrantGift;
        return this;
    }

    public SyncTokenAction setToken(String token) {
        this.token = token;
        return this;
    }
}
