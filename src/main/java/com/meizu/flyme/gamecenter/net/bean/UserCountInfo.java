/*
 * Plain holder for a user's coupon, gift and evaluation counts as ints, plus a coin count kept as
 * a String. Each value sits behind a getter and a setter.
 */
package com.meizu.flyme.gamecenter.net.bean;

public class UserCountInfo {
    private int coupon_count;
    private int gift_count;
    private int evaluate_count;
    /**
     * Unlike the other counts, coin_count is a String, so callers must parse it before doing
     * arithmetic with it.
     */
    private String coin_count;

    public int getCoupon_count() {
        return coupon_count;
    }

    public void setCoupon_count(int coupon_count) {
        this.coupon_count = coupon_count;
    }

    public int getGift_count() {
        return gift_count;
    }

    public void setGift_count(int gift_count) {
        this.gift_count = gift_count;
    }

    public int getEvaluate_count() {
        return evaluate_count;
    }

    public void setEvaluate_count(int evaluate_count) {
        this.evaluate_count = evaluate_count;
    }

    public String getCoin_count() {
        return coin_count;
    }

    public void setCoin_count(String coin_count) {
        this.coin_count = coin_count;
    }
}
