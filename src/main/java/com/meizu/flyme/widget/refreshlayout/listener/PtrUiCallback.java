/*
 * Callback that PtrLoadingView.onUIReset calls after cancelling its animation.
 */
package com.meizu.flyme.widget.refreshlayout.listener;

public interface PtrUiCallback {

    void onReset();
}
