package com.meizu.cloud.app.event;

public class SyncTokenAction {
    public String token;
    public boolean hasDownloadAutoGrantGift;
    public boolean hasDownloadAutoGrantCoupon;
    public boolean collectCoupon;

    public SyncTokenAction setToken(String token) {
        this.token = token;
        return this;
    }

    public SyncTokenAction setHasDownloadAutoGrantGift(boolean hasDownloadAutoGrantGift) {
        this.hasDownloadAutoGrantGift = hasDownloadAutoGrantGift;
        return this;
    }

    public SyncTokenAction setHasDownloadAutoGrantCoupon(boolean hasDownloadAutoGrantCoupon) {
        this.hasDownloadAutoGrantCoupon = hasDownloadAutoGrantCoupon;
        return this;
    }

    public SyncTokenAction setCollectCoupon(boolean collectCoupon) {
        this.collectCoupon = collectCoupon;
        return this;
    }
}
