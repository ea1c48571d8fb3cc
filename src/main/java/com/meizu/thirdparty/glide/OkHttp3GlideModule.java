/*
 * Sets up the app's Glide instance. The disk cache lives in the internal cache directory and is
 * sized to 2% of that volume, kept between 20 and 300 MiB. The module also sets memory cache and
 * bitmap pool limits, a view tag id, and default options that prefer RGB_565 without hardware
 * bitmaps. It prepends a String-to-InputStream loader from VariableWidthImageLoader and registers
 * a Bitmap-to-PaletteBitmap transcoder backed by Glide's bitmap pool. Manifest parsing is turned
 * off, so only annotated modules configure Glide.
 */
package com.meizu.thirdparty.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.StatFs;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.meizu.flyme.gamecenter.PaletteBitmap;
import com.meizu.flyme.gamecenter.PaletteBitmapTranscoder;
import com.ruiwei.rv.gamecenter.R;

import java.io.File;
import java.io.InputStream;

@GlideModule
public class OkHttp3GlideModule extends AppGlideModule {
    private static final String DEFAULT_DISK_CACHE_NAME = "image_manager_disk_cache";
    private static final int MAX_DISK_CACHE_SIZE = 300 * 1024 * 1024; // 300M
    private static final int MIN_DISK_CACHE_SIZE = 20 * 1024 * 1024; // 20M


    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
        // This path is used only to measure its volume. The cache itself is created under the same
        // name by InternalCacheDiskCacheFactory.
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), DEFAULT_DISK_CACHE_NAME);
        int maxSize = calculateDiskCacheSize(cacheDir);
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, DEFAULT_DISK_CACHE_NAME, maxSize));

        // The memory cache holds two screens of pixels and the bitmap pool one. Together they are
        // capped at 20% of the app's memory class, or 15% on low-memory devices.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context)
                .setMemoryCacheScreens(2.0f)
                .setBitmapPoolScreens(1.0f)
                .setMaxSizeMultiplier(0.2f)
                .setLowMemoryMaxSizeMultiplier(0.15f)
                .build();
        builder.setMemorySizeCalculator(calculator);

        // Glide keeps its request on each view under this id, leaving the view's default tag free
        // for app code.
        ViewTarget.setTagId(R.id.glide_tag);
        // RGB_565 uses 2 bytes per pixel instead of 4 but has no alpha. Disallowing hardware
        // bitmaps keeps pixels in normal memory so transformations can read them and draw them on
        // a Canvas.
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565)
                .disallowHardwareConfig());
    }

    private static int calculateDiskCacheSize(File dir) {
        long size = MIN_DISK_CACHE_SIZE;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // This is the total size of the volume, block count times block size, not its free
            // space. The long cast keeps the product from overflowing an int.
            long available = ((long) statFs.getBlockCount()) * statFs.getBlockSize();
            // Target 2% of the total space.
            size = available / 50;
        } catch (IllegalArgumentException ignored) {
        }
        // The clamped value is at most 300 MiB, so the int cast cannot overflow.
        return (int) Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }


    /**
     * 关闭Glide的Manifest文件解析
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        super.registerComponents(context, glide, registry);
        if (glide != null && registry != null) {
            // Prepending puts this loader ahead of Glide's built-in String loaders, so it is tried
            // first for string models.
            registry.prepend(String.class, InputStream.class, new VariableWidthImageLoader.Factory());

            // PaletteBitmap
            registry.register(Bitmap.class, PaletteBitmap.class, new PaletteBitmapTranscoder(glide.getBitmapPool()));
        }
    }
}
