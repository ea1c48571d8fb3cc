/*
 * Checked exception for failures in handler methods, with constructors taking a cause, a message
 * or both.
 */
package com.meizu.compaign.hybrid.exception;

public class HandlerMethodException extends Exception {

    public HandlerMethodException(Throwable cause) {
        super(cause);
    }

    public HandlerMethodException(String msg) {
        super(msg);
    }

    public HandlerMethodException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
