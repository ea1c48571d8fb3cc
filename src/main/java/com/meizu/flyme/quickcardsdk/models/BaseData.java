package com.meizu.flyme.quickcardsdk.models;

import java.io.Serializable;

/**
 * The envelope of the card server's answers: code 200 carries the value.
 */
public class BaseData<T> implements Serializable {
    private int code;
    private String message;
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

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
