/*
 * Holder for one ranked news card: a top-rounded big cover, a description and a read count.
 * `update` stores the item and binds the views. The click listener uses the stored item to post a
 * `JumpToNewsDetailsEvent` with the content link and to record a UXIP click. It sends an exposure
 * event if the item was not yet exposed.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meizu.cloud.app.event.JumpToNewsDetailsEvent;
import com.meizu.cloud.app.request.structitem.InfoR1C1Item;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.flyme.rx.Bus;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

public class InfoRankR1CnItemVH extends RecyclerView.ViewHolder {
    private RelativeLayout root;
    private Context context;
    private ImageView imageView;
    private TextView descTv;
    private TextView readCntTv;
    /**
     * Package-private and replaced on each `update`, including with null; the click listener reads
     * it when clicked.
     */
    InfoR1C1Item item;

    public InfoRankR1CnItemVH(View itemView, Context context) {
        super(itemView);
        this.context = context;
        root = itemView.findViewById(R.id.root);
        descTv = itemView.findViewById(R.id.desc);
        readCntTv = itemView.findViewById(R.id.read_cnt);
        imageView = itemView.findViewById(R.id.image);
    }

    /**
     * Shared by all binds of this holder; it acts on whatever `item` holds at the moment of the
     * click.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle args = new Bundle();
            args.putString("url", item.content_link);
            JumpToNewsDetailsEvent event = new JumpToNewsDetailsEvent(args, item.id + "");
            Bus.get().post(event);
            StatisticsManager.instance().onEventOnlyForUXIP("click", item.cur_page, StatisticsUtil.buildClickDataMap(item, "news"));

        }
    };

    public void update(InfoR1C1Item item) {
        this.item = item;
        if (item == null) {
            // For a null item the views keep their old text, image and listener from the previous
            // bind.
            return;
        }
        descTv.setText(item.description);
        root.setOnClickListener(clickListener);
        ImageUtil.loadTopRoundedCornersImage(item.cover_big_img, imageView,
                context.getResources().getDimensionPixelSize(R.dimen.radius_corner_8), 0);

        // The formatted count and the "read" string are joined with no separator between them.
        String readCount = String.format("%s%s", FormatUtil.formatAppDownloadCounts(context, item.read_count), context.getResources().getString(R.string.user_read));
        readCntTv.setText(readCount);

        //预曝光
        if (!item.is_uxip_exposured) {
            // Sent with the inner adapter position; the item's flag decides whether it is sent
            // again on later binds.
            UxipUploader.uploadUxipExposureEvent(item, item.cur_page, getAdapterPosition());
        }

    }
}
