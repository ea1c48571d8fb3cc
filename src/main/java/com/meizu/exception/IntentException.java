/*
 * Exception that hands an Intent to the catcher through a public mutable field.
 */
package com.meizu.exception;

import android.content.Intent;

public class IntentException extends Exception {
    public Intent intent;

    public IntentException(Intent intent) {
        this.intent = intent;
    }
}
