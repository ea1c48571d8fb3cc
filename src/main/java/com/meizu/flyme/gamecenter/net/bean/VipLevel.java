package com.meizu.flyme.gamecenter.net.bean;

public class VipLevel {
    private int minHp;
    private String avatar;

    public int getMinHp() {
        return minHp;
    }

    public void setMinHp(int minHp) {
        this.minHp = minHp;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

}
