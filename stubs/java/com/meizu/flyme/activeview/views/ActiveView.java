// Stand-in for the Flyme ActiveView: shows the picture of an animated banner resource loaded from its URL, with play / pause / stop states.
package com.meizu.flyme.activeview.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.flyme.activeview.listener.OnLayerAniListener;
import com.meizu.flyme.activeview.listener.OnParallaxListener;
import com.meizu.flyme.activeview.listener.OnUpdateListener;

public class ActiveView extends FrameLayout {

    public static final int STATUS_UPDATE_FINISHED = 7;
    public static final int STATUS_UPDATE_FAILED = 8;
    public static final int RESULT_OK = 1;
    public static final int RESULT_ERROR = 0;

    private final ImageView layer;
    private String url;
    private Bitmap bitmap;
    private boolean autoRunAnimation = true;
    private boolean running;
    private boolean paused;
    private OnUpdateListener onUpdateListener;
    private OnParallaxListener parallaxListener;
    private OnLayerAniListener layerAnimListener;
    private CustomTarget<Bitmap> loading;

    public ActiveView(Context context) {
        this(context, null);
    }

    public ActiveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        layer = new ImageView(context);
        layer.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(layer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Loads the resource at the URL; the update listener hears how it went. */
    public void updateResource(String url) {
        this.url = url;
        cancelExtract();
        if (url == null || url.isEmpty()) {
            notifyUpdate(STATUS_UPDATE_FAILED, RESULT_ERROR, "empty url");
            return;
        }
        loading = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                loading = null;
                bitmap = resource;
                layer.setImageBitmap(resource);
                if (parallaxListener != null) {
                    parallaxListener.onUpdateParallaxData(layer, null);
                }
                if (layerAnimListener != null) {
                    layerAnimListener.onUpdateLayerAniData(layer, null);
                }
                if (autoRunAnimation) {
                    startAnimation();
                }
                notifyUpdate(STATUS_UPDATE_FINISHED, RESULT_OK, null);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                loading = null;
                notifyUpdate(STATUS_UPDATE_FAILED, RESULT_ERROR, "load failed");
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        };
        Glide.with(getContext().getApplicationContext()).asBitmap().load(url).into(loading);
    }

    private void notifyUpdate(int status, int code, String message) {
        if (onUpdateListener != null) {
            onUpdateListener.onUpdateFinished(status, code, message);
        }
    }

    public String getUrl() {
        return url;
    }

    public Bitmap getActiveViewBitmap() {
        return bitmap;
    }

    public void setOnUpdateListener(OnUpdateListener listener) {
        onUpdateListener = listener;
    }

    public void setParallaxListener(OnParallaxListener listener) {
        parallaxListener = listener;
    }

    public void setLayerAnimListener(OnLayerAniListener listener) {
        layerAnimListener = listener;
    }

    public void setAutoRunAnimation(boolean auto) {
        autoRunAnimation = auto;
    }

    public boolean isRunning() {
        return running && !paused;
    }

    public void startAnimation() {
        running = true;
        paused = false;
        layer.animate().cancel();
        layer.setScaleX(1f);
        layer.setScaleY(1f);
        layer.animate().scaleX(1.05f).scaleY(1.05f).setDuration(1500).start();
    }

    public void pauseAnimation() {
        paused = true;
        layer.animate().cancel();
    }

    public void resumeAnimation() {
        if (!running) {
            startAnimation();
            return;
        }
        paused = false;
        layer.animate().scaleX(1.05f).scaleY(1.05f).setDuration(1500).start();
    }

    public void stopAnimation() {
        running = false;
        paused = false;
        layer.animate().cancel();
        gotoAnimStart();
    }

    /** Puts the animation back at its first frame. */
    public void gotoAnimStart() {
        layer.setScaleX(1f);
        layer.setScaleY(1f);
    }

    /** Stops a resource still loading. */
    public void cancelExtract() {
        if (loading != null) {
            try {
                Glide.with(getContext().getApplicationContext()).clear(loading);
            } catch (IllegalArgumentException ignored) {
                // no request to clear
            }
            loading = null;
        }
    }

    public void cancelAllRunningTasks() {
        cancelExtract();
        stopAnimation();
    }
}
