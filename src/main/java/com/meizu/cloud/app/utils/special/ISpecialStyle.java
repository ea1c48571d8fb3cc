/*
 * Contract for the look of a special page: theming the status bar and action bar from a
 * SpecialConfig, setting the list header's background, and adjusting the list's bottom spacing.
 * SpecialStyleStrategy picks one implementation for each config.
 */
package com.meizu.cloud.app.utils.special;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.adapter.BaseSpecialAdapter;
import com.meizu.cloud.app.request.structitem.SpecialConfig;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

public interface ISpecialStyle {

    int DURATION_COLOR = 500;
    /**
     * Duration in milliseconds passed to TransitionDrawable.startTransition when a background
     * fades in.
     */
    int DURATION_BACKGROUND = 500;

    void applyTheme(FragmentActivity activity, @Nullable SpecialConfig specialConfigStruct, Drawable drawable, ActionBar ab);

    void setHeaderBackground(Drawable drawable, BaseSpecialAdapter adapter, MzRecyclerView recyclerView);

    void updateRecyclerViewBottomMargin(RecyclerView recyclerView, Context context);

}
