// Stand-in for the Flyme palette PaletteUtil: the colour of a palette target in a picture (androidx palette), with a fallback.
package com.meizu.flyme.palette;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

public class PaletteUtil {

    public static final int DEFAULT_COLOR = 0xFF808080;

    private PaletteUtil() {
    }

    public static int getColorForTarget(Target target, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return DEFAULT_COLOR;
        }
        return getColorForTarget(target, Palette.from(bitmap).addTarget(target).generate());
    }

    /** The target's colour, else the dominant colour, else a grey. */
    public static int getColorForTarget(Target target, Palette palette) {
        if (palette == null) {
            return DEFAULT_COLOR;
        }
        return getColorForTarget(target, palette, palette.getDominantColor(DEFAULT_COLOR));
    }

    public static int getColorForTarget(Target target, Palette palette, int defaultColor) {
        if (palette == null) {
            return defaultColor;
        }
        Palette.Swatch swatch = palette.getSwatchForTarget(target);
        return swatch != null ? swatch.getRgb() : defaultColor;
    }
}
