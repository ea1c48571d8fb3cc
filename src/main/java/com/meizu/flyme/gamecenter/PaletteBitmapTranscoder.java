package com.meizu.flyme.gamecenter;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.bumptech.glide.util.Util;

/**
 * Lets Glide load a PaletteBitmap: decodes the bitmap as usual, then generates its palette.
 */
public class PaletteBitmapTranscoder implements ResourceTranscoder<Bitmap, PaletteBitmap> {
    private final BitmapPool bitmapPool;

    public PaletteBitmapTranscoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Nullable
    @Override
    public Resource<PaletteBitmap> transcode(@NonNull Resource<Bitmap> toTranscode, @NonNull Options options) {
        Bitmap bitmap = toTranscode.get();
        Palette palette = new Palette.Builder(bitmap).generate();
        return new PaletteBitmapResource(new PaletteBitmap(bitmap, palette), bitmapPool);
    }

    private static class PaletteBitmapResource implements Resource<PaletteBitmap> {
        private final PaletteBitmap paletteBitmap;
        private final BitmapPool bitmapPool;

        PaletteBitmapResource(PaletteBitmap paletteBitmap, BitmapPool bitmapPool) {
            this.paletteBitmap = paletteBitmap;
            this.bitmapPool = bitmapPool;
        }

        @NonNull
        @Override
        public Class<PaletteBitmap> getResourceClass() {
            return PaletteBitmap.class;
        }

        @NonNull
        @Override
        public PaletteBitmap get() {
            return paletteBitmap;
        }

        @Override
        public int getSize() {
            return Util.getBitmapByteSize(paletteBitmap.bitmap);
        }

        @Override
        public void recycle() {
            bitmapPool.put(paletteBitmap.bitmap);
        }
    }
}
