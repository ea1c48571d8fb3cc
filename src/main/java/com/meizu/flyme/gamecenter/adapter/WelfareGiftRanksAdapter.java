/*
 * Binds welfare gift rank items into rows that show an image, a title cut to 13 characters and a
 * total gift count. The fields inside content take precedence over the top-level ones when content
 * exists. The exception is the count, which depends on aid. Each bind reports a UXIP exposure once
 * per item, using the is_uxip_exposured flag. A click reports a click event and hands the item to
 * the registered listener. Both events are sent for Page_welfare_gift_rank with a 1-based rank.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.meizu.cloud.app.adapter.BaseMoreListAdapter;
import com.meizu.cloud.app.request.structitem.WelfareGiftRankStructItem;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.StatisticsUtil;
import com.meizu.flyme.gamecenter.R;

public class WelfareGiftRanksAdapter extends BaseMoreListAdapter<WelfareGiftRankStructItem> {

    /**
     * Created once from the constructor's context and reused for every row.
     */
    private LayoutInflater inflater;
    private onMoreListener mMoreListener;

    public WelfareGiftRanksAdapter(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
    }

    public void setonMoreListener(onMoreListener listener) {
        this.mMoreListener = listener;
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.block_welfare_gift_single_item, parent, false);
        return new CouponHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(BaseVH holder, int position) {
        final WelfareGiftRankStructItem item = getDataItemByViewPosition(position);
        if (holder instanceof CouponHolder && item != null) {
            CouponHolder itemHolder = (CouponHolder) holder;
            // When content is present it takes precedence over the top-level fields for both image
            // and name. An empty URL or name leaves the view empty.
            itemHolder.imageView.setImageDrawable(null);
            // Clearing the recycled views first stops an empty source from showing the previous
            // item's image or title.
            itemHolder.txtTitle.setText("");
            if (item.content != null){
                if (!TextUtils.isEmpty(item.content.getImg_url())){
                    ImageUtil.load(item.content.getImg_url(), itemHolder.imageView, ImageUtil.RADIUS_CORNER_8);
                }
            }else {
                if (!TextUtils.isEmpty(item.img_url)){
                    ImageUtil.load(item.img_url, itemHolder.imageView, ImageUtil.RADIUS_CORNER_8);
                }
            }

            if (item.content != null){
                if (!TextUtils.isEmpty(item.content.getName())){
                    // The shortened name is written back into the item. A 20-character name
                    // becomes its first 13 characters plus "...", which is 16 characters. A later
                    // bind cuts it again to the same 13 characters plus "...", so the text stays
                    // stable.
                    if (item.content.getName().length() > 13){
                        item.content.setName(String.format("%s...",item.content.getName().substring(0, 13)));
                    }
                    itemHolder.txtTitle.setText(item.content.getName());
                }
            }else {
                if (!TextUtils.isEmpty(item.name)){
                    if (item.name.length() > 13){
                        item.name = String.format("%s...",item.name.substring(0, 13));
                    }
                    itemHolder.txtTitle.setText(item.name);
                }
            }

            // The count source is chosen by aid, not by content. A nonzero aid uses content when it
            // is present, and otherwise falls back to the top-level count.
            int counts = 0;
            if (item.aid != 0 && item.content != null){
                counts = item.content.getGift_count();
            }else {
                counts = item.gift_count;
            }
            // The chosen count is formatted into the welfare_total_gifts string.
            itemHolder.txtAmount.setText(String.format(context.getString(R.string.welfare_total_gifts),counts));

            // The listener captures the position from this bind, so the click event reports that
            // rank even if the list shifts before the row is rebound. With no listener registered,
            // nothing is reported.
            itemHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMoreListener != null) {
                        handleBlockClickedEvent(item,position);
                        mMoreListener.onGoInfo(item);
                    }
                }
            });

            handleBlockExposureEvent(item,position);
        }
    }

    /**
     * The rank is position plus one, so view position 0 is reported as rank 1. The flag on the
     * item stops a repeat exposure on rebind.
     */
    private void handleBlockExposureEvent(WelfareGiftRankStructItem item, int position){
        if (item != null && !item.is_uxip_exposured) {
            StatisticsManager.instance().onEventOnlyForUXIP("exposure","Page_welfare_gift_rank",
                    StatisticsUtil.buildWelfareRankMap(item,position+1));
            item.is_uxip_exposured = true;
        }
    }

    /**
     * Unlike exposure, a click is reported on every tap.
     */
    private void handleBlockClickedEvent(WelfareGiftRankStructItem item, int position){
        if (item != null) {
            StatisticsManager.instance().onEventOnlyForUXIP("click","Page_welfare_gift_rank",
                    StatisticsUtil.buildWelfareRankMap(item,position+1));
        }
    }

    public interface onMoreListener {
        void onGoInfo(WelfareGiftRankStructItem item);
    }


    /**
     * Binds the root, icon, title, desc and amount views by id. The root receives the row's
     * clicks.
     */
    private class CouponHolder extends BaseViewHolder {

        public ConstraintLayout layout;
        public ImageView imageView;
        public TextView txtTitle,txtDesc,txtAmount;
        public CouponHolder(View itemView) {
            super(itemView);
            layout = (ConstraintLayout) itemView.findViewById(R.id.root);
            imageView = (ImageView) itemView.findViewById(R.id.icon);
            txtTitle = (TextView) itemView.findViewById(R.id.title);
            txtDesc = (TextView) itemView.findViewById(R.id.desc);
            txtAmount = (TextView) itemView.findViewById(R.id.amount);
        }

    }
}
