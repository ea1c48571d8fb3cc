package com.meizu.cloud.app.request.model;

/**
 * The envelope of every server answer: code 200 means success, value holds the payload, message
 * the server's text and redirect an optional address to go to instead.
 */
public class ResultModel<T> {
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
}
