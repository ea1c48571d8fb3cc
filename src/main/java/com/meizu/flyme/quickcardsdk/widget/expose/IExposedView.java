/*
 * Exposure contract for a view: start or cancel a countdown whose time-up marks core exposure,
 * report normal or core exposure, and expose visibility and a reusable Rect.
 */
package com.meizu.flyme.quickcardsdk.widget.expose;

import android.graphics.Rect;

import com.meizu.flyme.quickcardsdk.utils.CountDownTimer;

public interface IExposedView extends CountDownTimer.OnTimeUpListener{

    void startExposedCountDown();

    void cancelExposedCountDown();

    boolean isNormalExposed();

    boolean isCoreExposed();

    void onCoreCardExposed();

    void onNormalCardExposed();

    boolean isWindowLayout();

    Rect getRect();

}
