/*
 * Callback a regular card view implements: a prepare signal, the loaded model, and the failure
 * signal it inherits.
 */
package com.meizu.flyme.quickcardsdk.callback;

public interface LoadCallbacks{
    interface CardLoadCallback<T> extends ErrorCallback {
        void onPrepareCard();
        void loadSuccess(T cardModel);
    }
}
