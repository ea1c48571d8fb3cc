package com.meizu.cloud.app.utils.special;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.adapter.BaseSpecialAdapter;
import com.meizu.cloud.app.request.structitem.SpecialConfig;
import com.meizu.cloud.app.utils.ThemeUtils;
import com.meizu.open.pay.R;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.LinearLayoutManager;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

/**
 * Default style for special pages. When the action bar exists, the config has colors and the
 * activity is alive, applyTheme sets status bar icon darkness, the window background from
 * bg_color, the action bar background and the title color. setHeaderBackground gives the drawable
 * to the adapter and fades it into the header while the header is on screen. The bottom spacing is
 * left unchanged.
 */
public class SpecialCommonStyle implements ISpecialStyle {
    @Override
    public void applyTheme(FragmentActivity activity, SpecialConfig specialConfigStruct, Drawable drawable, ActionBar ab) {
        // Without an action bar nothing is themed, not even the status bar or the window
        // background.
        if (ab == null) {
            return;
        }
        if (specialConfigStruct != null && specialConfigStruct.colors != null) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                // Only an exact match with Color.WHITE gives light icons; black and every other
                // value give dark icons.
                if (specialConfigStruct.colors.statusicon_color == Color.WHITE) {
                    ThemeUtils.setDarkStatusBarIcon(activity, false);
                } else if (specialConfigStruct.colors.statusicon_color == Color.BLACK) {
                    ThemeUtils.setDarkStatusBarIcon(activity, true);
                } else {
                    ThemeUtils.setDarkStatusBarIcon(activity, true);
                }
                Window window = activity.getWindow();
                if (window != null) {
                    window.setBackgroundDrawable(ThemeUtils.createBackgroud(activity, specialConfigStruct.colors.bg_color));
                }
                // With no drawable supplied, the bar fades over DURATION_BACKGROUND (500 ms) from
                // the white color resource to a blurred layer built from actionbar_color; a
                // supplied drawable is set at once, with no fade.
                if (drawable == null) {
                    Drawable[] layers = new Drawable[2];
                    layers[0] = new ColorDrawable(
                            activity.getResources().getColor(R.color.white));
                    layers[1] = ThemeUtils.createBlurBackgroud(specialConfigStruct.colors.actionbar_color, 92);
                    TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
                    ab.setBackgroundDrawable(transitionDrawable);
                    transitionDrawable.startTransition(DURATION_BACKGROUND);
                } else {
                    ab.setBackgroundDrawable(drawable);
                }

                ThemeUtils.setActionBarTitleColor(activity, specialConfigStruct.colors.title_color);
            }
        }


    }

    @Override
    public void setHeaderBackground(Drawable drawable, BaseSpecialAdapter adapter, MzRecyclerView recyclerView) {
        if (drawable == null) {
            return;
        }
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        // The adapter gets the drawable whatever the scroll position; only the fade below depends
        // on whether the header is visible.
        adapter.setHeaderBackground(drawable);
        // The cast requires a LinearLayoutManager; any other layout manager throws
        // ClassCastException here.
        int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        // Position 0 means the header row is the first visible item, so it fades from transparent
        // to the drawable; at any other position no transition runs here.
        if (firstPosition == 0) {
            Drawable[] layers = new Drawable[2];
            layers[0] = new ColorDrawable(
                    Color.TRANSPARENT);
            layers[1] = drawable;
            TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
            View headerLayout = adapter.getHeaderLayout();
            // A null header layout skips setting the background, but the transition is still
            // started on the unattached drawable.
            if (headerLayout != null) {
                headerLayout.setBackground(transitionDrawable);
            }
            transitionDrawable.startTransition(DURATION_BACKGROUND);
        }
    }

    /**
     * The common style keeps the list's existing padding.
     */
    @Override
    public void updateRecyclerViewBottomMargin(RecyclerView recyclerView, Context context) {

    }
}
