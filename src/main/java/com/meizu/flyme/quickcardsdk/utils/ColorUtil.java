package com.meizu.flyme.quickcardsdk.utils;

import android.graphics.Color;

public class ColorUtil {
    /**
     * Returns 0 when the text matches neither form or parsing throws, including when color is
     * null. The rgb form reads three comma-separated integers taken from index 4 up to one
     * character before the end.
     */
    public static int parseColor(String color) {
        int i = 0;
        try {
            if (color.trim().startsWith("#")) {
                i = Color.parseColor(color);
            } else if (color.trim().startsWith("rgb") || color.trim().startsWith("RGB")) {
                String[] rgb = color.substring(4, color.length() - 1).split(",");
                int r = Integer.parseInt(rgb[0]);
                int g = Integer.parseInt(rgb[1]);
                int b = Integer.parseInt(rgb[2]);
                i = Color.rgb(r, g, b);
            }
        } catch (Exception e) {
            LogUtility.e("ColorUtil", e.toString());
        }
        return i;
    }

}
