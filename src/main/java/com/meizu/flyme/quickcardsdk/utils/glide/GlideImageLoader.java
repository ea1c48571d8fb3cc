package com.meizu.flyme.quickcardsdk.utils.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.lang.ref.WeakReference;

/**
 * Loads images into one image view with Glide and tells a listener how the load went.
 */
public class GlideImageLoader {
    private final WeakReference<ImageView> mImageView;
    private Object mListenerUrl;
    private OnGlideLoadListener mListener;

    private GlideImageLoader(ImageView imageView) {
        mImageView = new WeakReference<>(imageView);
    }

    public static GlideImageLoader create(ImageView imageView) {
        return new GlideImageLoader(imageView);
    }

    public GlideImageLoader listener(Object url, OnGlideLoadListener listener) {
        mListenerUrl = url;
        mListener = listener;
        return this;
    }

    public void loadImage(Object url, int placeholder, Transformation<Bitmap> transformation) {
        ImageView imageView = mImageView.get();
        if (imageView == null) {
            return;
        }
        RequestOptions options = new RequestOptions();
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        if (transformation != null) {
            options = options.transform(transformation);
        }
        final OnGlideLoadListener listener = url != null && url.equals(mListenerUrl) ? mListener : null;
        if (listener != null) {
            listener.onLoadStarted(null);
        }
        RequestBuilder<Drawable> builder = Glide.with(imageView.getContext()).load(url).apply(options);
        if (listener != null) {
            builder = builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    listener.onLoadFailed(null);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    listener.onLoadSuccessed(resource);
                    return false;
                }
            });
        }
        builder.into(imageView);
    }
}
