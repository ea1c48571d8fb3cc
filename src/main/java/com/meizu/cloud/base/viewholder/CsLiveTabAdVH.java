/*
 * Binds a large advertisement image with an optional colored tag. The image loads with rounded
 * corners, and the tag shows only when both its text and its color are present. A click reports
 * the ad with the holder's current position. Top padding then depends on whether the item asks for
 * extra top margin.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.cloud.app.block.requestitem.AdBigStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.AdBigItem;
import com.meizu.cloud.app.utils.ImageUtil;
import com.ruiwei.rv.gamecenter.R;

import timber.log.Timber;

public class CsLiveTabAdVH extends BaseVH {
    private View itemView;
    private Context context;
    private ImageView imageView;
    private TextView tagView;

    public CsLiveTabAdVH(View itemView, Context context) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        imageView = (ImageView) itemView.findViewById(R.id.block_ad_big_iv);
        tagView = (TextView) itemView.findViewById(R.id.image_tag);
    }

    @Override
    public void update(AbsBlockItem item) {
        AdBigItem adBigItem = (AdBigItem) item;
        // A null item or a missing inner ad leaves the views as previously bound.
        if (adBigItem == null || adBigItem.mAdBigStructItem == null){
            return;
        }

        final AdBigStructItem adBigStructItem = adBigItem.mAdBigStructItem;
        final int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.radius_corner_8);
        ImageUtil.load(adBigStructItem.img_url, imageView, cornerRadius);

        if (TextUtils.isEmpty(adBigStructItem.tag) || TextUtils.isEmpty(adBigStructItem.tag_color)){
            tagView.setVisibility(View.GONE);
        }else {
            tagView.setText(adBigStructItem.tag);
            // The theme color is the fallback when tag_color cannot be parsed. parseColor throws
            // for unrecognised strings, and the failure is only logged.
            int color = context.getResources().getColor(R.color.theme_color);
            try{
                color = Color.parseColor(adBigStructItem.tag_color);
            } catch (Exception e){
                Timber.w(e);
            }

            ((GradientDrawable)tagView.getBackground().mutate()).setColor(color);
            tagView.setVisibility(View.VISIBLE);
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null){
                    // The position is read at click time, not at bind time.
                    onChildClickListener.onClickAd(adBigStructItem, getAdapterPosition(), 0);
                }
            }
        });
        updateLayoutMargins(context, adBigItem);
    }

    private void updateLayoutMargins(Context context, AdBigItem adBigItem) {
        if (adBigItem.needExtraMarginTop) {
            // With extra margin, the top padding becomes block_layout_margin_top and the bottom
            // padding is set to 0. Otherwise the top is 0 and the bottom is kept.
            itemView.setPadding(itemView.getPaddingLeft(), (int) context.getResources().getDimension(R.dimen.block_layout_margin_top), itemView.getPaddingRight(), 0);
        }else {
            itemView.setPadding(itemView.getPaddingLeft(), 0, itemView.getPaddingRight(), itemView.getPaddingBottom());
        }
    }

    @Override
    public void updateBtnSate(String pkgName) {
    }
}
