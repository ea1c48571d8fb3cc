package com.meizu.flyme.gamecenter.net.bean;

public class CloseBeta {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
