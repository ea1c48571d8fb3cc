/*
 * Shows one ad image in a nested list row and forwards taps through the listener given at
 * construction. update wires the tap, loads the image with a small corner radius, and uploads
 * exposure unless the item is already flagged as exposed.
 */
package com.meizu.cloud.base.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.util.RxViewUtils;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

public class AdR1CnItemVH extends RecyclerView.ViewHolder{

    private View root;
    private ImageView image;
    /**
     * May be null, in which case taps are ignored.
     */
    private AbsBlockLayout.OnChildClickListener onClickListener;
    public AdR1CnItemVH(View itemView,
                        AbsBlockLayout.OnChildClickListener onClickListener) {
        super(itemView);
        root = itemView.findViewById(R.id.root);
        image = (ImageView) itemView.findViewById(R.id.image);
        this.onClickListener = onClickListener;

    }

    public void update(final AppAdStructItem item) {
        if (item == null) {
            return;
        }
        // Click wiring goes through RxViewUtils. The listener captures this bind's item and reads
        // the adapter position at tap time.
        RxViewUtils.click(root, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    // The item's ad_wdm_pos is passed as the last argument.
                    onClickListener.onClickAd(item, getAdapterPosition(), item.ad_wdm_pos);
                }
            }
        });
        ImageUtil.load(item.img_url,image, ImageUtil.RADIUS_CORNER_4);
        // Exposure position is the adapter position at bind time. Items already flagged
        // is_uxip_exposured are skipped.
        if (!item.is_uxip_exposured) {
            UxipUploader.uploadUxipExposureEvent(item, item.cur_page, getAdapterPosition());
        }
    }
}
