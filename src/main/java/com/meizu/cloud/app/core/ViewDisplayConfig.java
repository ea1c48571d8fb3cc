/*
 * Holds button colors for a default state and a finish state, and converts them into
 * ColorStateList or int colors for a given Context. Each color field holds a raw color value when
 * the custom flag is set and a color resource id otherwise, and each getter checks that flag to
 * choose between the value and the resource variants. A background of -1 marks it as unset.
 */
package com.meizu.cloud.app.core;

import android.content.Context;
import android.content.res.ColorStateList;

import com.meizu.cloud.app.utils.ButtomUtils;
import com.ruiwei.rv.gamecenter.R;

public class ViewDisplayConfig {
    public int defaultBackground;
    public int defaultTextColor;
    public int finishBackgroud;
    public int finishTextColor;
    public int otherBackground;
    public int otherTextColor;
    //true时颜色字段存的是颜色值，否则是颜色资源id
    private boolean mIsCustom;

    /**
     * The defaults depend entirely on which ViewController is passed in.
     */
    public static ViewDisplayConfig createDefaultDisplayConfig(ViewController viewController) {
        return viewController.createDefaultConfig();
    }

    public boolean isCustom() {
        return mIsCustom;
    }

    public void setCustom(boolean isCustom) {
        mIsCustom = isCustom;
    }

    public ColorStateList getDefaultBackgroundColor(Context context) {
        if (defaultBackground != -1) {
            return isCustom()
                    ? ButtomUtils.getCirProBackgroundColor(context, defaultBackground) : ButtomUtils.getCirProBackgroundColorWithId(context, defaultBackground);
        }
        return null;
    }

    /**
     * Builds the same list as the default background, so the stroke always matches the fill.
     */
    public ColorStateList getDefaultStrokeColor(Context context) {
        if (defaultBackground != -1) {
            return isCustom()
                    ? ButtomUtils.getCirProBackgroundColor(context, defaultBackground) : ButtomUtils.getCirProBackgroundColorWithId(context, defaultBackground);
        }
        return null;
    }

    /**
     * In custom mode the field is returned as is; otherwise it is resolved as a resource id. An
     * unset background yields -1.
     */
    public int getProgressColor(Context context) {
        if (defaultBackground != -1) {
            return isCustom()
                    ? defaultBackground : context.getResources().getColor(defaultBackground);
        }
        return -1;
    }

    /**
     * The field is used only in custom mode. In resource mode, or when it is -1, the fixed
     * install_open_bg resource is used instead.
     */
    public ColorStateList getFinishBackgroundColor(Context context) {
        if (isCustom() && finishBackgroud != -1) {
            return ButtomUtils.getCirProTextColor(context, finishBackgroud);
        }
        return ButtomUtils.getCirProTextColorWithId(context, R.color.install_open_bg);
    }

    public ColorStateList getFinishStrokeColor(Context context) {
        if (isCustom() && finishBackgroud != -1) {
            return ButtomUtils.getCirProTextColor(context, finishBackgroud);
        }
        return ButtomUtils.getCirProTextColorWithId(context, R.color.install_open_bg);
    }

    /**
     * There is no -1 check here, so defaultTextColor must hold a usable value for the current
     * mode.
     */
    public ColorStateList getDefaultTextColor(Context context){
        return isCustom()
                ? ButtomUtils.getCirProTextColor(context, defaultTextColor) : ButtomUtils.getCirProTextColorWithId(context, defaultTextColor);
    }

    public ColorStateList getFinishTextColor(Context context) {
        return isCustom()
                ? ButtomUtils.getCirProTextColor(context, finishTextColor) : ButtomUtils.getCirProTextColorWithId(context, finishTextColor);
    }
}
