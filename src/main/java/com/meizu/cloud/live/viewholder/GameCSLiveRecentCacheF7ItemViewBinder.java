/*
 * Binds live-zone items into fixed-size cards that show the game name, a round icon and a blurred
 * copy of the icon as background, and forwards a card tap to a listener set on the binder.
 * onBindViewHolder copies that listener into the holder and then calls update. update starts two
 * image loads: one for the icon and one Glide bitmap load that feeds the blur view. Because
 * holders are reused while loads are in flight, the holder remembers its latest item and drops
 * results that arrive for an earlier one.
 */
package com.meizu.cloud.live.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.request.structitem.CSLiveZonesStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.blur.GLBlurView;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.meizu.thirdparty.glide.GlideApp;
import com.meizu.thirdparty.glide.IconScaleTransformation;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

public class GameCSLiveRecentCacheF7ItemViewBinder extends ItemViewBinder<CSLiveZonesStructItem, GameCSLiveRecentCacheF7ItemViewBinder.GameCSLiveItemViewHolder> {

    /**
     * Copied into a holder on each bind, so a change reaches a holder only when it is next bound.
     */
    private AbsBlockLayout.OnChildClickListener onChildClickListener;

    @NonNull
    @Override
    public GameCSLiveItemViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View convertView = layoutInflater.inflate(R.layout.block_row1_col4_live_zone_item, viewGroup, false);
        // The inflated view and the new holder go through FormatUtil.createVH, and its result is
        // what the adapter receives.
        return FormatUtil.createVH(convertView, new GameCSLiveItemViewHolder(convertView));
    }

    @Override
    public void onBindViewHolder(@NonNull GameCSLiveItemViewHolder holder, @NonNull CSLiveZonesStructItem item, int position) {
        holder.setOnChildClickListener(onChildClickListener);
        holder.update(item);
    }

    public void setOnChildClickListener(AbsBlockLayout.OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    public AbsBlockLayout.OnChildClickListener getOnChildClickListener() {
        return onChildClickListener;
    }

    public static class GameCSLiveItemViewHolder extends RecyclerView.ViewHolder {

        private Context context;

        private ImageView icon;

        private TextView name;

        private GLBlurView blur;

        private ConstraintLayout rootView;

        /**
         * Holds the latest item given to update; image callbacks compare against it by reference
         * to tell whether the holder has been rebound.
         */
        private CSLiveZonesStructItem boundItem;

        private AbsBlockLayout.OnChildClickListener onChildClickListener;

        public GameCSLiveItemViewHolder(View itemView) {
            super(itemView);
            this.context =itemView.getContext();
            initView(itemView);
        }

        private void initView(View itemView) {
            rootView = itemView.findViewById(R.id.game_live_zone_item_container);
            this.blur = itemView.findViewById(R.id.blur);
            name = itemView.findViewById(R.id.game_live_zone_item_appname);
            icon = itemView.findViewById(R.id.game_live_zone_item_icon);

            if(rootView != null) {
                // If the container id is missing, the resize is skipped.
                changeRootViewHeight(rootView);
            }
        }

        private void changeRootViewHeight(ConstraintLayout layout) {
            // The new params carry only the width and height from the dimension resources,
            // replacing those inflated with the container.
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.cs_live_game_zone_item_width), context.getResources().getDimensionPixelSize(R.dimen.cs_live_game_zone_item_height));
            layout.setLayoutParams(layoutParams);
        }

        public void update(final CSLiveZonesStructItem item) {
            // A null item changes nothing, so the holder keeps its previous contents and click
            // handler.
            if(item != null) {
                boundItem = item;
                name.setText(item.gameName);
                ImageUtil.loadLiveRoundIcon(item.gameIcon, icon);
                // On failure, Glide passes the default image to onLoadFailed as the error
                // drawable; IconScaleTransformation is applied to the loaded bitmap.
                RequestOptions options = new RequestOptions().error(ImageUtil.defaultImage()).transform(new IconScaleTransformation());
                GlideApp.with(context)
                        .asBitmap()
                        .load(item.gameIcon)
                        .apply(options)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // For example, if the holder is bound to A and then rebound to B
                                // before A's bitmap arrives, boundItem is B, so A's bitmap never
                                // reaches the blur view now showing B.
                                if(boundItem != item) {
                                    return;
                                }
                                // The blur view is configured with the bitmap and the
                                // transparent90_white color as its color filter, then prepared.
                                blur.config().bitmap(resource).colorFilter(ContextCompat.getColor(context, R.color.transparent90_white)).prepare();
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                if(boundItem != item) {
                                    return;
                                }
                                // The error drawable is set as a plain background in place of a
                                // blur.
                                blur.setBackground(errorDrawable);
                            }
                        });
                // The tap handler reads the holder's listener at click time and passes the item
                // through cache(true), tagged with the home live tab source page.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(onChildClickListener != null) {
                            onChildClickListener.onClickLiveZoneDetail(item.cache(true).sourcePage("Page_home_live_tab"));
                        }
                    }
                });
            }
        }

        public void setOnChildClickListener(AbsBlockLayout.OnChildClickListener onChildClickListener) {
            this.onChildClickListener = onChildClickListener;
        }
    }

}
