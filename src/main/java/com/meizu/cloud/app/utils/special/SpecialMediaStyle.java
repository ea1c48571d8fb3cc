package com.meizu.cloud.app.utils.special;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;

import androidx.fragment.app.FragmentActivity;

import com.meizu.cloud.app.adapter.BaseSpecialAdapter;
import com.meizu.cloud.app.request.structitem.SpecialConfig;
import com.meizu.cloud.app.utils.ThemeUtils;
import com.meizu.open.pay.R;

import flyme.support.v7.app.ActionBar;
import flyme.support.v7.widget.MzRecyclerView;
import flyme.support.v7.widget.RecyclerView;

/**
 * Media variant of the special page style. applyTheme follows the same rules as the common style
 * for the status bar icons and the action bar background, but leaves the window background and the
 * title color untouched. The header gets its drawable at once, with a transparent-to-white
 * gradient over it, and the list's bottom padding grows by a dimension resource.
 */
public class SpecialMediaStyle implements ISpecialStyle {
    @Override
    public void applyTheme(FragmentActivity activity, SpecialConfig specialConfigStruct, Drawable drawable, ActionBar ab) {
        if (ab == null) {
            return;
        }
        if (specialConfigStruct != null && specialConfigStruct.colors != null) {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                // Only an exact match with Color.WHITE gives light icons; any other value gives
                // dark icons.
                if (specialConfigStruct.colors.statusicon_color == Color.WHITE) {
                    ThemeUtils.setDarkStatusBarIcon(activity, false);
                } else if (specialConfigStruct.colors.statusicon_color == Color.BLACK) {
                    ThemeUtils.setDarkStatusBarIcon(activity, true);
                } else {
                    ThemeUtils.setDarkStatusBarIcon(activity, true);
                }
                // A missing drawable gives a 500 ms fade from white to a blurred actionbar_color
                // layer; a supplied drawable is set with no fade.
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
        // Unlike the common style, there is no scroll-position check and no null check:
        // getHeaderLayout must return a view or this throws NullPointerException. The adapter's
        // own setHeaderBackground is not called.
        adapter.getHeaderLayout().setBackground(layerGradientColorOnTheTopOfDrawable(drawable));
    }

    @Override
    public void updateRecyclerViewBottomMargin(RecyclerView recyclerView, Context context) {
        // Adds to the current bottom padding instead of replacing it, so each call grows it again:
        // with 20 px of padding and a 16 px dimension, two calls leave 52 px.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(),
                recyclerView.getPaddingBottom() + context.getResources().getDimensionPixelSize(com.ruiwei.rv.gamecenter.R.dimen
                        .block_welfare_common_margin_16));
    }

    private Drawable layerGradientColorOnTheTopOfDrawable(Drawable drawable) {
        // LayerDrawable draws layers in array order, so the gradient covers the drawable, running
        // from transparent at the top to opaque white at the bottom.
        final Drawable[] layers = {
                drawable,
                new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.TRANSPARENT, Color
                        .WHITE})
        };
        return new LayerDrawable(layers);
    }
}
