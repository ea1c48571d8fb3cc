/*
 * A HandlerMethodException subtype that adds no state or behavior, so any catch of the base type
 * also catches it.
 */
package com.meizu.compaign.hybrid.exception;

public class HandlerParseException extends HandlerMethodException {

    public HandlerParseException(String msg) {
        super(msg);
    }

    public HandlerParseException(Throwable cause) {
        super(cause);
    }

    public HandlerParseException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
