package com.meizu.flyme.gamecenter.net.bean;

public class MiaoCoinExpiredOrderVO {
    private String willBeCoin;
    private int expireDate;

    public String getWillBeCoin() {
        return willBeCoin;
    }

    public void setWillBeCoin(String willBeCoin) {
        this.willBeCoin = willBeCoin;
    }

    public int getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(int expireDate) {
        this.expireDate = expireDate;
    }

}
