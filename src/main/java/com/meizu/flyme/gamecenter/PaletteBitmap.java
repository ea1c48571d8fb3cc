package com.meizu.flyme.gamecenter;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

/**
 * A decoded bitmap with the palette worked out from it.
 */
public class PaletteBitmap {
    public final Palette palette;
    public final Bitmap bitmap;

    public PaletteBitmap(Bitmap bitmap, Palette palette) {
        this.bitmap = bitmap;
        this.palette = palette;
    }
}
