/*
 * Holds a single gift code string and its wash count as a plain bean; unlike Gift, it has no
 * Parcelable support or other logic.
 */
package com.meizu.flyme.gamecenter.net.bean;

public class GiftCode {
    private String code;
    private long wash_times;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public long getWash_times() {
        return wash_times;
    }

    public void setWash_times(long wash_times) {
        this.wash_times = wash_times;
    }
}
