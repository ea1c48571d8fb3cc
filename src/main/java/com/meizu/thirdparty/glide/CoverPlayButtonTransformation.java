/*
 * Scales a cover image to the requested size and paints a play-button drawable centered on it, at
 * 80% of a button size read from dimension resources. The button size is resolved once in the
 * constructor, while the drawable is looked up again on each transform. Only the drawable resource
 * id feeds equality, the hash and the disk cache key.
 */
package com.meizu.thirdparty.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.meizu.cloud.base.app.BaseApplication;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import java.security.MessageDigest;

public class CoverPlayButtonTransformation extends BitmapTransformation {

    private static final String ID = "com.meizu.thirdparty.glide.CoverPlayButtonTransformation";

    @DrawableRes
    private int mResId;
    /**
     * Resolved when the object is built, so construction needs the application context to be
     * available.
     */
    private Resources mRes = BaseApplication.getContext().getResources();
    /**
     * Play-button width and height in pixels. The transform parameters of the same names shadow
     * these fields, hence the this. qualifiers below.
     */
    private int width;
    private int height;

    public CoverPlayButtonTransformation(@DrawableRes int resId) {
        mResId = resId;
        width = WindowUtil.dimen2px(BaseApplication.getContext(), R.dimen.ic_video_play_btn_width);
        height = WindowUtil.dimen2px(BaseApplication.getContext(), R.dimen.ic_video_play_btn_height);
    }


    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap bitmap, int width, int height) {

        // The filter flag is false, so scaling uses no bilinear smoothing. The drawn button is
        // sized from the fields, not from the requested size.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);

        resizedBitmap.prepareToDraw();
        Canvas canvas = new Canvas(resizedBitmap);

        //draw play button
        Drawable playDrawable = mRes.getDrawable(mResId);

        // Example: a 300x200 result and a 100x60 button scale the button to 80x48. That gives left
        // = (300 - 80) / 2 = 110, right = 190, top = (200 - 48) / 2 = 76 and bottom = 124.
        int left = (int) ((resizedBitmap.getWidth() - this.width * 0.8) / 2);
        int top = (int) ((resizedBitmap.getHeight() - this.height * 0.8) / 2);
        int right = (int) ((resizedBitmap.getWidth() + this.width * 0.8) / 2);
        int bottom = (int) ((resizedBitmap.getHeight() + this.height * 0.8) / 2);

        // Without a drawable the scaled cover is returned with nothing painted on it.
        if (playDrawable != null) {
            playDrawable.setBounds(left, top, right, bottom);
            playDrawable.draw(canvas);
        }

        return resizedBitmap;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o != null && o instanceof CoverPlayButtonTransformation) {
            CoverPlayButtonTransformation other = (CoverPlayButtonTransformation) o;
            return mResId == other.mResId;
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Built from the same string as the disk cache key, so equal resource ids give equal
        // hashes.
        return (ID + "_" + mResId).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + "_" + mResId).getBytes(CHARSET));
    }
}
