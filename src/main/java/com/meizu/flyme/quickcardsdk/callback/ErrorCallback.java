/*
 * Single failure callback that both card view callbacks extend; presenters hold their view as this
 * type.
 */
package com.meizu.flyme.quickcardsdk.callback;

public interface ErrorCallback {
    void loadFailure(String msg);
}
