/*
 * Checked exception for an invalid token, with optional message and cause. The constant 401 is
 * exposed for callers that compare response codes.
 */
package com.meizu.exception;

public class InvalidTokenException extends Exception {
    private static final long serialVersionUID = -2623309261569821357L;
    public static final int INVALID_TOKEN_RESPONSE_CODE = 401;

    public InvalidTokenException() {
    }

    public InvalidTokenException(String detailMessage) {
        super(detailMessage);
    }

    public InvalidTokenException(String detailMessage, Exception e) {
        super(detailMessage, e);
    }
}
