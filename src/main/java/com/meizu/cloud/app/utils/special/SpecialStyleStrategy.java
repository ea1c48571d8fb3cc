package com.meizu.cloud.app.utils.special;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.adapter.BaseSpecialAdapter;
import com.meizu.cloud.app.request.structitem.SpecialConfig;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

/**
 * Chooses one ISpecialStyle for a SpecialConfig and forwards each call to it, passing the stored
 * config to applyTheme so callers need not keep it. The choice is fixed at construction and never
 * changes afterwards.
 */
public class SpecialStyleStrategy {

    @NonNull
    private ISpecialStyle specialStyle;
    @Nullable
    private SpecialConfig specialConfig;

    public static SpecialStyleStrategy create(@Nullable SpecialConfig specialConfig) {
        return new SpecialStyleStrategy(specialConfig);
    }

    public SpecialStyleStrategy(@Nullable SpecialConfig specialConfig) {
        this.specialConfig = specialConfig;
        // Only a non-null config whose styleType equals "media" exactly selects the media style; a
        // null config, a null styleType or any other value falls back to the common style.
        if (specialConfig != null && TextUtils.equals(specialConfig.styleType, "media")) {
            specialStyle = new SpecialMediaStyle();
        } else {
            specialStyle = new SpecialCommonStyle();
        }
    }

    /**
     * A null stored config reaches the style as null, and both styles then skip all theming.
     */
    public void applyTheme(FragmentActivity activity, Drawable drawable, ActionBar ab) {
        specialStyle.applyTheme(activity, specialConfig, drawable, ab);
    }

    public void setHeaderBackground(Drawable drawable, BaseSpecialAdapter adapter, MzRecyclerView recyclerView) {
        specialStyle.setHeaderBackground(drawable, adapter, recyclerView);
    }

    /**
     * The common style does nothing here; the media style adds to the bottom padding on every
     * call.
     */
    public void updateRecyclerViewBottomMargin(RecyclerView recyclerView, Context context) {
        specialStyle.updateRecyclerViewBottomMargin(recyclerView, context);
    }

}
