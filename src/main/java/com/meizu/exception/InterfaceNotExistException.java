/*
 * Checked exception with no message, cause or fields of its own.
 */
package com.meizu.exception;

public class InterfaceNotExistException extends Exception {
    public InterfaceNotExistException() {
    }
}
