package com.meizu.thirdparty.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 裁剪为视频比例的图片
 *
 */
public class VideoClipBitmapTransformation extends BitmapTransformation {

    private static final String ID = "com.meizu.thirdparty.glide.VideoClipBitmapTransformation";

    //布局文件中预设的ImageView高
    private int layoutHeight;
    //预设尺寸与实际布局的View尺寸
    private int itemHeight;

    public VideoClipBitmapTransformation(int layoutHeight, int itemHeight) {
        this.layoutHeight = layoutHeight;
        this.itemHeight = itemHeight;
    }


    /**
     * Keeps the bottom layoutHeight * height / itemHeight rows of the source at full width;
     * outWidth and outHeight are ignored. Example: 100, 200 and height 400 keep rows 200 to 399.
     * itemHeight must not be 0, and layoutHeight above itemHeight makes the start row negative,
     * which createBitmap rejects.
     */
    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int clipHeight = layoutHeight * height / itemHeight;
        return Bitmap.createBitmap(toTransform, 0, height - clipHeight, width, clipHeight);
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o == null || !(o instanceof VideoClipBitmapTransformation)) {
            return false;
        }
        VideoClipBitmapTransformation other = (VideoClipBitmapTransformation) o;
        return layoutHeight == other.layoutHeight && itemHeight == other.itemHeight;
    }

    @Override
    public int hashCode() {
        return (ID + "_" + layoutHeight + "_" + itemHeight).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + "_" + layoutHeight + "_" + itemHeight).getBytes(CHARSET));
    }
}
