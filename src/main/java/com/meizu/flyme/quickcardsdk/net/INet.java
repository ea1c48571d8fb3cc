/*
 * Callback for asynchronous requests: a start signal, then either a typed result or error text.
 */
package com.meizu.flyme.quickcardsdk.net;

public interface INet<T> {
    void onPrepare();
    void onSuccess(T t);
    void onFailure(String errorMsg);
}
