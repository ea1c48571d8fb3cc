package com.meizu.cloud.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;

import com.alibaba.fastjson.JSONObject;
import com.meizu.cloud.app.request.structitem.SpecialConfig;
import com.ruiwei.rv.gamecenter.R;

import java.lang.reflect.Field;

public class ThemeUtils {

    private static final int BLUR_SCALE = 8;
    private static final String BLACK_NAVI_BAR_ACTION = "com.meizu.flyme.gamecenter.black_navi_bar";
    private static final String BLACK_NAVI_BAR_ACTIVITY = "com.meizu.util.WebSiteBlackNaviBarActivity";

    public static void setDarkStatusBarIcon(Activity activity, boolean dark) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * Opens a web page in the activity with the black navigation bar.
     */
    public static void startBlackNavigationAty(Context context, Uri uri) {
        Intent intent = new Intent(BLACK_NAVI_BAR_ACTION, uri);
        intent.setClassName(context, BLACK_NAVI_BAR_ACTIVITY);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static Drawable getNavigationIcon(Activity activity) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.R.attr.homeAsUpIndicator});
        Drawable drawable = a.getDrawable(0);
        a.recycle();
        return drawable != null ? drawable.mutate() : null;
    }

    public static int getActionbBarTitleColor(Activity activity) {
        return activity.getResources().getColor(R.color.lists_actionbar_title_color);
    }

    public static void setActionBarTitleColor(Activity activity, int color) {
        CharSequence title = activity.getTitle();
        if (title == null) {
            return;
        }
        SpannableString spannable = new SpannableString(title.toString());
        spannable.setSpan(new ForegroundColorSpan(color), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.setTitle(spannable);
    }

    /**
     * Reads the page colours of a special topic, "#RRGGBB" strings, into the colour fields of
     * the same names of the special config; missing ones keep 0.
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseConfig(Context context, JSONObject object) {
        try {
            Class<?> type = SpecialConfig.class.getField("colors").getType();
            Object colors = type.newInstance();
            for (String key : object.keySet()) {
                try {
                    Field field = type.getField(key);
                    if (field.getType() == int.class) {
                        field.setInt(colors, parseColor(object, key));
                    }
                } catch (NoSuchFieldException ignored) {
                }
            }
            return (T) colors;
        } catch (Exception e) {
            return null;
        }
    }

    private static int parseColor(JSONObject object, String key) {
        String value = object.getString(key);
        if (value == null) {
            return 0;
        }
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    public static Drawable createBackgroud(Context context, int color) {
        return new ColorDrawable(color);
    }

    /**
     * The colour at the given alpha (0-100 percent).
     */
    public static Drawable createBlurBackgroud(int color, int alphaPercent) {
        int alpha = Math.max(0, Math.min(255, alphaPercent * 255 / 100));
        return new ColorDrawable((color & 0x00FFFFFF) | (alpha << 24));
    }

    public static Drawable createPureColorBg(int width, int height, int color, int radius, float alpha) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        drawable.setAlpha((int) (alpha * 255));
        drawable.setSize(width, height);
        return drawable;
    }

    /**
     * A blurred copy of the bitmap with the colour laid over it.
     */
    public static Bitmap createBlurBitmapDrawable(Bitmap source, int coverColor) {
        int width = Math.max(1, source.getWidth() / BLUR_SCALE);
        int height = Math.max(1, source.getHeight() / BLUR_SCALE);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        Bitmap result = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        if (!result.isMutable()) {
            result = result.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(result);
        canvas.drawColor(coverColor);
        return result;
    }

    public static void addGradientLayer(Bitmap bitmap, Rect rect, int[] colors, GradientDrawable.Orientation orientation) {
        if (bitmap == null || !bitmap.isMutable()) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable(orientation, colors);
        drawable.setBounds(rect);
        drawable.draw(new Canvas(bitmap));
    }
}
