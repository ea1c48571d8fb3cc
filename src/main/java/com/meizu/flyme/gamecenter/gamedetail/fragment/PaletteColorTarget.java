/*
 * Works out an install-button colour for a NormalDetailsFragment from an image's palette. On
 * success it stores the vibrant swatch colour in the owner's themeColor. On failure it stores a
 * fixed fallback colour. In both cases it then calls the owner's showInstallButton.
 */
package com.meizu.flyme.gamecenter.gamedetail.fragment;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.palette.graphics.Target;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.flyme.gamecenter.PaletteBitmap;
import com.meizu.flyme.palette.PaletteUtil;

    /**
     * 获取颜色值
     */
    class PaletteColorTarget extends SimpleTarget<PaletteBitmap> {
        /**
         * Must be assigned before the load finishes, because both callbacks dereference it.
         */
        NormalDetailsFragment owner;

        @Override
        public void onResourceReady(@NonNull PaletteBitmap resource,
                                    @Nullable Transition<? super PaletteBitmap> transition) {
            owner.themeColor = PaletteUtil.getColorForTarget(Target.VIBRANT,
                    resource.palette);
            owner.showInstallButton();
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            owner.themeColor = 0xFFFC5B23;
            owner.showInstallButton();
        }
    }
