/*
 * Builds a card image of the requested size from an icon. The icon, with a twelfth trimmed off
 * each edge, is stretched to a width-by-width square below a blank band of offsetBlankHeight
 * pixels. The area under the icon is filled with a darkened version of the icon's vibrant palette
 * color. A vertical gradient of that color is then painted over the whole canvas, and the top band
 * is repainted in the background color. Both constructor values feed equality, the hash and the
 * disk cache key.
 */
package com.meizu.thirdparty.glide;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Target;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.meizu.common.util.GradientDrawableFactory;
import com.meizu.flyme.palette.PaletteUtil;

import java.security.MessageDigest;

public class IconEffectBackgroundTransformation extends BitmapTransformation {

    private static final String ID = "com.meizu.thirdparty.glide.IconEffectBackgroundTransformation";
    /**
     * Height in pixels of the band kept above the icon; with 0 the icon starts at the top and no
     * band is repainted.
     */
    private int offsetBlankHeight = 0;
    private int backgroundColor = Color.WHITE;

    public IconEffectBackgroundTransformation(int offsetBlankHeight, int backgroundColor) {
        this.offsetBlankHeight = offsetBlankHeight;
        this.backgroundColor = backgroundColor;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int width, int height) {

        int iconWidth = source.getWidth();
        int iconHeight = source.getHeight();

        // Example: a 96x96 icon gives trims of 8, so the crop is the 80x80 region starting at (8,
        // 8). Icons narrower or shorter than 12 pixels get a trim of 0 on that axis.
        int widthTrim = iconWidth / 12;
        int heightTrim = iconHeight / 12;

        // The color is taken from the whole untrimmed icon and then darkened before any drawing.
        int origColor = PaletteUtil.getColorForTarget(Target.VIBRANT, source);
        origColor = GradientDrawableFactory.getDarkerColor(origColor);
        Bitmap cropBitmap = Bitmap.createBitmap(source, widthTrim, heightTrim, iconWidth - 2 * widthTrim, iconHeight - 2 * heightTrim);
        // Bitmap.createBitmap may hand back the source itself, for example when both trims are 0.
        // In that case the source is returned without a card being built.
        if (cropBitmap == null || cropBitmap == source) {
            return source;
        }
        // Both sides are scaled to width, so the icon only fits when height is at least width plus
        // offsetBlankHeight.
        Bitmap newBitmap = Bitmap.createScaledBitmap(cropBitmap, width, width, false);
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        canvas.drawColor(backgroundColor);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawBitmap(newBitmap, 0, offsetBlankHeight, paint);
        float lineHeight = 0.01f;
        paint.setColor(origColor);
        // The solid band runs from the icon's bottom edge to the bottom of the canvas. It starts
        // 0.01 higher so no seam shows. Example: width 200 and offset 20 start the band at y =
        // 219.99.
        canvas.drawRect(0, width - lineHeight + offsetBlankHeight, width, height, paint);
        int colorWithAlpha204 = ColorUtils.setAlphaComponent(origColor, 204);
        int colorWithAlpha255 = ColorUtils.setAlphaComponent(origColor, 255);
        // The gradient runs from alpha 204 to opaque across the icon area. MIRROR reflects it
        // beyond that range, and drawPaint covers the whole canvas, so the icon shows through a
        // translucent tint.
        Shader shader = new LinearGradient(0, offsetBlankHeight, 0, offsetBlankHeight + width, colorWithAlpha204,
                colorWithAlpha255, Shader.TileMode.MIRROR);
        paint.setShader(shader);
        canvas.drawPaint(paint);

        // The gradient pass also covered the top band, so it is painted over again. The reset
        // drops the shader so the plain background color is used.
        if (offsetBlankHeight > 0) {
            // 补充空白
            paint.reset();
            // 使用背景色补充空白的部分
            paint.setColor(backgroundColor);
            canvas.drawRect(0, 0, width, offsetBlankHeight, paint);
        }
        return result;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (o != null && o instanceof IconEffectBackgroundTransformation) {
            IconEffectBackgroundTransformation other = (IconEffectBackgroundTransformation) o;
            return offsetBlankHeight == other.offsetBlankHeight && backgroundColor == other.backgroundColor;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return (ID + "_" + offsetBlankHeight + "_" + backgroundColor).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + "_" + offsetBlankHeight + "_" + backgroundColor).getBytes(CHARSET));
    }

}
