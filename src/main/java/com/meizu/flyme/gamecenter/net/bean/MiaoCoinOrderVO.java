package com.meizu.flyme.gamecenter.net.bean;

public class MiaoCoinOrderVO {
    private long startId;
    private String orderNo;
    private String title;
    private String coin;
    private long createDate;
    private int expireDate;
    private boolean invalidCoin;

    public long getStartId() {
        return startId;
    }

    public void setStartId(long startId) {
        this.startId = startId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public int getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(int expireDate) {
        this.expireDate = expireDate;
    }

    public boolean isInvalidCoin() {
        return invalidCoin;
    }

    public void setInvalidCoin(boolean invalidCoin) {
        this.invalidCoin = invalidCoin;
    }

}
