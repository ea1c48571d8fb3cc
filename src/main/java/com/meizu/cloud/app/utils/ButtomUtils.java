package com.meizu.cloud.app.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.core.ViewDisplayConfig;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.widget.CirProButton;
import com.ruiwei.rv.gamecenter.R;

/**
 * Colours of the rounded text buttons of the lists: filled, outlined or text only.
 */
public class ButtomUtils {

    /**
     * Accepts a colour resource id as well as a colour value.
     */
    private static int resolveColor(Context context, int colorOrId) {
        int packageId = colorOrId >>> 24;
        if (packageId == 0x7f || packageId == 0x01) {
            return context.getResources().getColor(colorOrId);
        }
        return colorOrId;
    }

    private static GradientDrawable roundRect(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(context.getResources().getDisplayMetrics().density * 16);
        return drawable;
    }

    private static void apply(View view, int color, boolean stroke) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        GradientDrawable drawable = roundRect(context);
        if (stroke) {
            drawable.setColor(Color.TRANSPARENT);
            drawable.setStroke((int) Math.max(1, context.getResources().getDisplayMetrics().density), color);
        } else {
            drawable.setColor(color);
        }
        view.setBackground(drawable);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(stroke ? color : context.getResources().getColor(android.R.color.white));
        }
    }

    /**
     * With showStroke the button is filled with the colour and the text is white (callers that
     * colour the text themselves pass true); otherwise it is outlined and the text takes the colour.
     */
    public static void setBackgroundAndTextColor(View view, int colorRes, boolean showStroke) {
        if (view == null) {
            return;
        }
        apply(view, resolveColor(view.getContext(), colorRes), !showStroke);
    }

    public static void setBackgroundAndTextColor2(View view, int colorRes, boolean showStroke) {
        setBackgroundAndTextColor(view, colorRes, showStroke);
    }

    public static void setBackgroundAndTextColorDrawable(View view, int color, boolean showStroke) {
        if (view == null) {
            return;
        }
        apply(view, resolveColor(view.getContext(), color), !showStroke);
    }

    public static void setTextColorAndNoBackground(TextView textView, int colorRes) {
        setTextColorAndNoBackground(textView, colorRes, false);
    }

    public static void setTextColorAndNoBackground(TextView textView, int colorRes, boolean showStroke) {
        if (textView == null) {
            return;
        }
        int color = resolveColor(textView.getContext(), colorRes);
        if (showStroke) {
            apply(textView, color, true);
        } else {
            textView.setBackground(null);
            textView.setTextColor(color);
        }
    }

    public static void setTextDrawableColor(TextView textView, int color) {
        if (textView == null) {
            return;
        }
        textView.setTextColor(color);
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.mutate().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            }
        }
    }

    public static void setUnableButton(TextView textView) {
        setBackgroundAndTextColor(textView, R.color.btn_unable, true);
    }

    public static ColorStateList getCirProTextColor(Context context, int color) {
        return ColorStateList.valueOf(color);
    }

    public static ColorStateList getCirProTextColorWithId(Context context, int colorId) {
        return ColorStateList.valueOf(resolveColor(context, colorId));
    }

    public static ColorStateList getCirProBackgroundColor(Context context, int color) {
        return ColorStateList.valueOf(color);
    }

    public static ColorStateList getCirProBackgroundColorWithId(Context context, int colorId) {
        return ColorStateList.valueOf(resolveColor(context, colorId));
    }

    /**
     * Gives the install button a colour of its own (the -1 of a failed palette keeps the default)
     * and redraws it for the app.
     */
    public static void updateButtonColor(ViewController viewController, CirProButton button, int color, AppStructItem app) {
        if (viewController == null || button == null) {
            return;
        }
        if (color == -1) {
            button.setCustomConfig(null);
        } else {
            ViewDisplayConfig config = new ViewDisplayConfig();
            config.setCustom(true);
            config.defaultBackground = color;
            config.defaultTextColor = button.getResources().getColor(android.R.color.white);
            config.otherBackground = -1;
            config.otherTextColor = color;
            config.finishBackgroud = color;
            config.finishTextColor = button.getResources().getColor(android.R.color.white);
            button.setCustomConfig(config);
        }
        if (app != null) {
            viewController.changeViewDisplay(app, null, false, button);
        }
    }
}
