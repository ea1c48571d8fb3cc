package com.meizu.flyme.gamecenter.net.exception;

import java.io.IOException;

/**
 * The server refused the token even after a refresh: the user has to sign in again.
 */
public class AuthFailureException extends IOException {
    private int code;

    public AuthFailureException() {
        super("auth failure");
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
