package com.meizu.flyme.quickcardsdk.utils.glide;

import android.graphics.drawable.Drawable;

public interface OnGlideLoadListener {
    void onLoadStarted(Drawable resource);

    void onLoadSuccessed(Drawable resource);

    void onLoadFailed(Drawable resource);
}
