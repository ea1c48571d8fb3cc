package com.meizu.flyme.quickcardsdk.view;

import com.meizu.flyme.quickcardsdk.widget.theme.Themeable;

/**
 * Lifecycle of a card view, driven by its host page.
 */
public interface IBaseView extends Themeable {
    void onInit();

    void onCreate();

    void onResume();

    void onShow();

    void onHide();

    void onPause();

    void onUpdate();

    void onDestroy();
}
