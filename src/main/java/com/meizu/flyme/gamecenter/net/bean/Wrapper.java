package com.meizu.flyme.gamecenter.net.bean;

/**
 * Envelope of every answer: code 200 is success, message tells why otherwise, value holds the data.
 */
public class Wrapper<T> {
    private int code;
    private String message;
    private String redirect;
    private T value;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRedirect() {
        return redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public boolean isOK() {
        return code == 200;
    }
}
