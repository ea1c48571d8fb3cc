package com.meizu.flyme.gamecenter.util.transition;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Parcelable;
import android.view.View;

import androidx.core.app.SharedElementCallback;

/**
 * A shared element callback that keeps no snapshot bitmap of the views it hands over, so that a
 * finished transition holds no memory of the screen.
 */
public class LeakFreeSupportSharedElementCallback extends SharedElementCallback {

    @Override
    public Parcelable onCaptureSharedElementSnapshot(View sharedElement, Matrix viewToGlobalMatrix, RectF screenBounds) {
        return null;
    }

    @Override
    public View onCreateSnapshotView(Context context, Parcelable snapshot) {
        return null;
    }
}
