package com.meizu.cloud.app.utils.popup;

import androidx.annotation.NonNull;

/**
 * What a popup does with its item: the task it offers, or closing.
 */
public interface PopupOperation<T> {

    interface PopupView<T> {
        void showCloseTaskUi();

        void showHandleTaskUi(@NonNull T itemData);
    }

    void closeTask();

    void handleTask(@NonNull T itemData);
}
