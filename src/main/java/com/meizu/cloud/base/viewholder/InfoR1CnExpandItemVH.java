/*
 * Holder for one news tile in the horizontal expand list: a vertical cover, a title and a text
 * background. `update` stores the item and binds the views. The shared click listener reads that
 * stored item when clicked. It posts a `JumpToNewsDetailsEvent` on the bus with the item's content
 * link, and then records a UXIP click event. Exposure is sent on bind for items not yet exposed.
 */
package com.meizu.cloud.base.viewholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meizu.cloud.app.event.JumpToNewsDetailsEvent;
import com.meizu.cloud.app.request.structitem.InfoR1C1Item;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.RxViewUtils;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

/**
 * item view holder.
 */
public class InfoR1CnExpandItemVH extends RecyclerView.ViewHolder {
    private View root;
    private ImageView image;
    private TextView text;
    private View textBg;

    /**
     * Set by `update` and read by `clickListener` at click time, so a click always acts on the
     * most recently bound item.
     */
    private InfoR1C1Item item;

    public InfoR1CnExpandItemVH(View itemView) {
        super(itemView);
        root = itemView.findViewById(R.id.root);
        image = itemView.findViewById(R.id.image);
        text = itemView.findViewById(R.id.text);
        textBg = itemView.findViewById(R.id.text_bg);
    }

    /**
     * One listener instance per holder; it does not capture an item, but reads the `item` field
     * when it fires.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle args = new Bundle();
            args.putString("url", item.content_link);
            // The numeric id is turned into a string through concatenation, e.g. id 42 becomes
            // "42".
            JumpToNewsDetailsEvent event = new JumpToNewsDetailsEvent(args,item.id + "");
            Bus.get().post(event);
            StatisticsManager.instance().onEventOnlyForUXIP("click", item.cur_page, StatisticsUtil.buildClickDataMap(item, "news"));
        }
    };

    /**
     * update the views in viewholder.
     */
    public void update(InfoR1C1Item item) {
        this.item = item;
        if (item != null) {
            text.setText(item.title);
            RxViewUtils.click(root, clickListener);
            // The text background appears only when a vertical cover URL is present; without a
            // cover it is hidden.
            if (TextUtils.isEmpty(item.cover_vertical_img)) {
                textBg.setVisibility(View.GONE);
            } else {
                textBg.setVisibility(View.VISIBLE);
            }
            ImageUtil.load(item.cover_vertical_img, image, ImageUtil.RADIUS_CORNER_4);

            if (!item.is_uxip_exposured) {
                // `getAdapterPosition()` gives the position in the inner adapter, not in the outer
                // page list.
                UxipUploader.uploadUxipExposureEvent(item, item.cur_page, getAdapterPosition());
            }
        }
    }
}
