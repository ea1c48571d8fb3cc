package com.meizu.thirdparty.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job C3: the app's image transformations cut the loaded picture as the rows show it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class C3_ImageTransformationTest {

    private final BitmapPool pool = new BitmapPoolAdapter();

    private static Bitmap picture(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Test
    public void C3_avatarIsCutToTheCentredCircle() {
        Bitmap result = new CropCircleTransformation().transform(pool, picture(300, 200, Color.RED), 300, 200);

        assertEquals(200, result.getWidth());
        assertEquals(200, result.getHeight());
        assertEquals("the corners are left transparent", 0, Color.alpha(result.getPixel(2, 2)));
        assertEquals(Color.RED, result.getPixel(100, 100));
    }

    @Test
    public void C3_liveIconIsCutToACircleOfTheRequestedSize() {
        Bitmap result = new GlideCircleTransform().transform(pool, picture(120, 80, Color.BLUE), 64, 64);

        assertEquals(64, result.getWidth());
        assertEquals(64, result.getHeight());
        assertEquals(0, Color.alpha(result.getPixel(1, 1)));
        assertEquals(Color.BLUE, result.getPixel(32, 32));
    }

    @Test
    public void C3_welfarePictureLeavesTheLoadedBitmapToGlide() {
        Bitmap loaded = picture(200, 100, Color.GREEN);
        Bitmap result = new CenterSheetClipTransformation(200, 100).transform(pool, loaded, 200, 50);

        assertEquals(50, result.getHeight());
        assertFalse("Glide pools the loaded bitmap after the transformation", loaded.isRecycled());
    }
}
