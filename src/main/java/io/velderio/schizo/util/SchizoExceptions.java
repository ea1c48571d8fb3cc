/*
 * Turns any Throwable into a SchizoException from its cause: a SchizoException cause is returned
 * as is, and any other cause or none yields a new one with code 402.
 */
package io.velderio.schizo.util;

import io.velderio.schizo.SchizoException;

/**
 * Exception encoders, util classes
 *
 */
public class SchizoExceptions {

    public static SchizoException from(Throwable throwable){
        Throwable cause = throwable.getCause();
        if (cause == null) {
            return new SchizoException(402, "Unknown cause");
        }

        if (cause instanceof SchizoException) {
            return (SchizoException) cause;
        }

        return new SchizoException(402, cause.getMessage());
    }

}
