/*
 * Loads bundled font files from the app's assets. Each call builds a new Typeface from the file,
 * with no caching in this class.
 */
package com.meizu.util;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceUtils {

    public static Typeface sfproSemiCondensedBold(Context context) {
        return Typeface.createFromAsset(
                context.getAssets(), "fonts/SFPRO-SemiCondensedBold.ttf");
    }

    public static Typeface sfproMedium(Context context) {
        return Typeface.createFromAsset(
                context.getAssets(), "fonts/SFPRO-Medium.otf");
    }
}
