/*
 * Callback an activity-card view implements: a prepare signal, a success signal carrying the
 * loaded model, and the failure signal it inherits.
 */
package com.meizu.flyme.quickcardsdk.callback;

public interface CardCallbacks {
    interface ActiveCardCallback<T> extends ErrorCallback {
        void onActivePrepareCard();
        void updateActiveSuccess(T cardModel);
    }
}
