/*
 * Holds the view through a WeakReference so the presenter does not keep it alive. getView returns
 * null once the view is collected or detached, and subclasses check for that before every
 * callback.
 */
package com.meizu.flyme.quickcardsdk.presenter;

import com.meizu.flyme.quickcardsdk.callback.ErrorCallback;

import java.lang.ref.WeakReference;

/**
 * 弱引用基类
 */
public abstract class WeakViewPresenter {
    private WeakReference<ErrorCallback> viewRef;

    public ErrorCallback getView() {
        if (viewRef != null && viewRef.get() != null) {
            return viewRef.get();
        }
        return null;
    }

    public void setView(ErrorCallback view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * 清除弱引用
     */
    public void detachView() {
        // The reference is cleared and then dropped, so getView returns null from here until
        // setView is called again.
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }
}
