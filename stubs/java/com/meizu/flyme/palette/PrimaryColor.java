// Stand-in for the Flyme palette PrimaryColor: the main colour of a picture, and a colour shifted in hue, saturation and value.
package com.meizu.flyme.palette;

import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.palette.graphics.Palette;

public class PrimaryColor {

    private PrimaryColor() {
    }

    public static int generate(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return PaletteUtil.DEFAULT_COLOR;
        }
        Palette palette = Palette.from(bitmap).generate();
        Palette.Swatch swatch = palette.getVibrantSwatch();
        if (swatch == null) {
            swatch = palette.getDominantSwatch();
        }
        return swatch != null ? swatch.getRgb() : PaletteUtil.DEFAULT_COLOR;
    }

    /** Adds the deltas to the colour's hue (degrees), saturation and value (0..1), alpha kept. */
    public static int adjustColor(int color, float hue, float saturation, float value) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[0] = ((hsv[0] + hue) % 360f + 360f) % 360f;
        hsv[1] = Math.max(0f, Math.min(1f, hsv[1] + saturation));
        hsv[2] = Math.max(0f, Math.min(1f, hsv[2] + value));
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
