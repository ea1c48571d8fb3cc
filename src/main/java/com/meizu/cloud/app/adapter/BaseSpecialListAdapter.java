/*
 * Shows a list of special topics and activities, each row a single rounded image loaded with
 * Glide. The item type decides which URL is shown, and every row uses the same placeholder
 * drawable while loading, on a null URL and on error.
 */
package com.meizu.cloud.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.meizu.cloud.app.request.structitem.SpecialStructItem;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.thirdparty.glide.GlideApp;
import com.meizu.thirdparty.glide.RoundedCornerTransformation;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

public class BaseSpecialListAdapter extends BaseMoreListAdapter<SpecialStructItem> {

    public BaseSpecialListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.special_list_item_layout,
                parent, false);
        SpecialHolder holder = new SpecialHolder(itemView);
        // Only the image view is looked up; the holder carries nothing else.
        holder.image = (ImageView) itemView.findViewById(com.airbnb.lottie.R.id.image);
        return holder;
    }

    @Override
    public void onBindItemViewHolder(BaseVH holder, int position) {
        SpecialHolder specialHolder = (SpecialHolder) holder;
        SpecialStructItem item = getDataItemByViewPosition(position);
        // Positions without data leave the row as it was.
        if (item == null) {
            return;
        }
        // Topics use logo and activities use publicity_img; any other type keeps a null URL, which
        // Glide shows as the fallback drawable.
        String imgUrl = null;
        if ("special".equals(item.type) || "specials".equals(item.type)) {
            imgUrl = item.logo;
        } else if ("activity".equals(item.type) || "activities".equals(item.type) || "activity_auto".equals(item.type)) {
            imgUrl = item.publicity_img;
        }
        int radius = context.getResources().getDimensionPixelSize(R.dimen.special_list_item_corner_radius);
        int placeHolderImageId = R.drawable.special_list_item_image;
        // Crops to fill the fixed item size before rounding, so images of any aspect ratio fill
        // the slot.
        RequestOptions options = new RequestOptions()
                .placeholder(placeHolderImageId)
                .fallback(placeHolderImageId)
                .error(placeHolderImageId)
                .transform(
                        new MultiTransformation(new CenterCrop(), new RoundedCornerTransformation(radius)))
                .override(
                        WindowUtil.dimen2px(context, R.dimen.special_list_item_image_width),
                        WindowUtil.dimen2px(context, R.dimen.special_list_item_image_height)
                );
        // Glide ties the request to the view, so binding a recycled row replaces any pending load
        // for its previous item.
        GlideApp.with(specialHolder.image).load(imgUrl).apply(options).into(specialHolder.image);
    }

    public class SpecialHolder extends BaseViewHolder {
        public ImageView image;

        public SpecialHolder(View itemView) {
            super(itemView);
        }
    }
}
