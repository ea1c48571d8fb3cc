/*
 * Carries a numeric error code; it extends Throwable, so catch (Exception) misses it.
 */
package com.meizu.exception;

public class ErrorCodeException extends Throwable {
    public int errorCode;

    public ErrorCodeException(int errorCode) {
        this.errorCode = errorCode;
    }
}
