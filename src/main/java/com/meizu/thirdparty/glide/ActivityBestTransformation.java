/*
 * Glide bitmap transformation that scales the image to the requested size and paints a gradient
 * band and a centred white caption along its bottom. The constructor reads the gradient and the
 * pixel sizes once from application resources, and transform only uses them. Two instances are
 * equal, hash alike and share a disk cache key exactly when their recommend text is the same, so
 * Glide can reuse results across requests with the same caption.
 */
package com.meizu.thirdparty.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.meizu.cloud.base.app.BaseApplication;
import com.ruiwei.rv.gamecenter.R;

import java.security.MessageDigest;

/**
 * Draws a bottom gradient and the recommend text, shortened to 15 characters, over the image.
 */
public class ActivityBestTransformation extends BitmapTransformation {
    private static final String ID = ActivityBestTransformation.class.getName();
    private static final int COUNT_MAX_TEXT = 15;
    private String recommend;
    private Drawable gradient;
    private int bottomHeight;
    private int bottomTextBaseLine;
    private int textSize;

    /**
     * Resources come from the application context, so construction needs the application to be set
     * up. A drawable that cannot be loaded leaves gradient null.
     */
    public ActivityBestTransformation(String recommend){
        this.recommend = recommend;
        Context context = BaseApplication.getContext();
        this.gradient = ContextCompat.getDrawable(context, R.drawable.bottom_black_gradient);
        this.bottomHeight = context.getResources().getDimensionPixelSize(R.dimen.block_welfare_common_margin_44);
        this.bottomTextBaseLine = context.getResources().getDimensionPixelSize(R.dimen.block_welfare_common_margin_16);
        this.textSize = context.getResources().getDimensionPixelSize(R.dimen.block_welfare_common_text_size_14);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Null or recycled input yields null instead of a bitmap.
        if (toTransform == null || toTransform.isRecycled()) {
            return null;
        }
        final Bitmap result = TransformationUtil.scale(pool, toTransform, outWidth, outHeight, false);
        // With no caption, null or empty, the scaled bitmap is returned without any drawing.
        if(TextUtils.isEmpty(recommend)){
            return result;
        }
        // Without a gradient the unscaled input is returned as is.
        if(gradient == null){
            return toTransform;
        }
        Canvas cv = new Canvas(result);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha(128);
        cv.save();
        // The band spans the full width and the bottom bottomHeight pixels of the output size.
        gradient.setBounds(0, outHeight - bottomHeight, outWidth, outHeight);
        gradient.draw(cv);
        cv.restore();
        cv.save();
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.WHITE);
        // Only the drawn text is shortened; the field, and so hashCode, equals and the disk cache
        // key, keep the full text. For example, 20 characters become the first 15 plus "..", 17 in all.
        String text = recommend;
        if(text.length() > COUNT_MAX_TEXT){
            text = String.format("%s..", text.substring(0, COUNT_MAX_TEXT));
        }
        // The text baseline sits bottomTextBaseLine pixels above the bottom edge. With centre
        // alignment x is the horizontal middle, so an output width of 301 puts it at 150.
        int textPositionY = outHeight - bottomTextBaseLine;
        cv.drawText(text, outWidth / 2, textPositionY, paint);
        cv.restore();
        return result;
    }

    @Override
    public int hashCode() {
        // Uses the same string as updateDiskCacheKey. Since ID is fixed, equal recommend values
        // give equal hashes, as equals requires.
        return (ID + "_" + recommend).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + "_" + recommend).getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == null || !(obj instanceof ActivityBestTransformation)){
            return false;
        }
        ActivityBestTransformation theObj = (ActivityBestTransformation) obj;
        return TextUtils.equals(recommend, theObj.recommend);
    }

}
