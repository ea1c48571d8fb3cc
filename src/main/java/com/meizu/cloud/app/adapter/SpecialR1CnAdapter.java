/*
 * Renders each SpecialR1CnItem as an image tile with an optional coloured tag label, forwards
 * image clicks to a child-click listener, and reports click and exposure statistics. setItems
 * takes the item list from a SpecialR1CnBlock, and that list drives both getItemCount and the data
 * each holder shows. Each holder ignores the object passed to update and reads its item from that
 * list by layout position. An exposure manager is looked up lazily from the hosting fragment and
 * shared by all holders, and each item's exposure is reported at most once through its
 * is_uxip_exposured flag.
 */
package com.meizu.cloud.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.SpecialR1CnBlock;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.request.structitem.SpecialR1CnItem;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class SpecialR1CnAdapter extends RecyclerView.Adapter<BaseVH> {

    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Supplies the row count and each row's data; while it is null the adapter reports zero rows.
     */
    private List<SpecialR1CnItem> specialR1CnBtnItems;
    /**
     * Copied into each holder only when the holder is created, so holders that already exist keep
     * the listener they were built with.
     */
    private AbsBlockLayout.OnChildClickListener childClickListener;
    protected SpecialR1CnBlock block;
    /**
     * Shared by every holder and created by the first bound item whose fragment lookup succeeds;
     * while it stays null, exposures are uploaded at once.
     */
    private IExposureManager manager;

    public SpecialR1CnAdapter(Context context) {
        this.context = context;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every position uses the same layout and holder class.
        BaseVH vh = new RankR1CnVH(inflater.inflate(R.layout.block_r1_cn_special_item, parent, false), context);
        // Set this listener before the list creates holders, or those holders keep the earlier
        // (possibly null) value.
        vh.setOnChildClickListener(childClickListener);
        return vh;
    }

    public void setOnChildClickListener(AbsBlockLayout.OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    @Override
    public void onBindViewHolder(BaseVH holder, int position) {
        // RankR1CnVH.update does not use its argument; it fetches its item from
        // specialR1CnBtnItems at the holder's layout position.
        holder.update(block);
    }

    @Override
    public int getItemCount() {
        return specialR1CnBtnItems == null ? 0 : specialR1CnBtnItems.size();
    }

    /**
     * Null items and items of any other type leave the current list in place. A SpecialR1CnBlock
     * replaces the list reference and redraws every row.
     */
    public void setItems(AbsBlockItem item) {
        if (item == null)
            return;
        if ((item instanceof SpecialR1CnBlock)) {
            // This local shadows the block field, which setItems leaves unchanged.
            SpecialR1CnBlock block = (SpecialR1CnBlock) item;
            this.specialR1CnBtnItems = block.data;
            notifyDataSetChanged();
        } else {
            return;
        }
    }

    public class RankR1CnVH extends BaseVH {
        private ImageView iv;
        private TextView tagView;

        public RankR1CnVH(View itemView, @NonNull Context context) {
            super(itemView, context);
            iv = (ImageView) itemView.findViewById(R.id.imageView);
            tagView = (TextView) itemView.findViewById(R.id.tag);
        }

        @Override
        public void update(AbsBlockItem item) {
            // Indexes the adapter's list by layout position, so the list must still contain that
            // index when binding happens.
            final SpecialR1CnItem specialItem = specialR1CnBtnItems.get(getLayoutPosition());

            // The listener is replaced on every bind so that the captured specialItem matches the
            // row's current item. A click is forwarded and its statistic uploaded only when a
            // listener is set.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        onChildClickListener.onClickItem(specialItem, null);
                        uploadClickEvent(specialItem);
                    }
                }
            });

            ImageUtil.load(specialR1CnBtnItems.get(getLayoutPosition()).img_url, iv,
                    ImageUtil.RADIUS_CORNER_8);

            if (tagView != null) {
                // The tag appears only when both its text and its colour are non-empty; otherwise
                // it is set to GONE, so a recycled row does not keep the previous tag.
                if (!TextUtils.isEmpty(specialItem.tag) && !TextUtils.isEmpty(specialItem.tag_color)) {
                    tagView.setText(specialItem.tag);
                    // Theme colour is the fallback: "#FF0000" parses to red, while an unparseable
                    // string makes parseColor throw and the theme colour is kept.
                    int tagColor = SpecialR1CnAdapter.this.context.getResources().getColor(R.color.theme_color);
                    try {
                        tagColor = Color.parseColor(specialItem.tag_color);
                    } catch (Exception e) {
                        Timber.w(e);
                    }
                    ((GradientDrawable) tagView.getBackground().mutate()).setColor(tagColor);
                    tagView.setVisibility(View.VISIBLE);
                } else {
                    tagView.setVisibility(View.GONE);
                }
            }

            // Runs before the upload so that the first exposure can already go through the
            // manager.
            initExposureManager(specialItem);
            uploadExposureEvent(specialItem, getLayoutPosition());
        }

        @Override
        public void updateBtnSate(String btnText) {

        }

        /**
         * Returns early once a manager exists. The fragment is found from the context, the main
         * container id and the page type converted from the item's cur_page.
         */
        private void initExposureManager(SpecialR1CnItem specialItem) {
            if (manager != null) {
                return;
            }
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(SpecialR1CnAdapter.this.context,
                    R.id.main_container,FragmentUtil.convertPageTypeViaPageName(specialItem.cur_page));
            if (fragment != null) {
                manager = Exposure.with(fragment);
            }
        }

        /**
         * Items already reported are skipped. With a manager, the upload is passed as a callback
         * to handleBlockExposureEvent, and the manager decides when exposure() runs; without one,
         * it is sent immediately.
         */
        private void uploadExposureEvent(@NonNull final SpecialR1CnItem specialItem, final int position) {
            if (specialItem.is_uxip_exposured) {
                return;
            }
            if (manager != null) {
                manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                    @Override
                    public void exposure() {
                        realUploadExposureEvent(specialItem, position);
                    }
                });
            } else {
                realUploadExposureEvent(specialItem, position);
            }
        }

        private void realUploadExposureEvent(SpecialR1CnItem specialItem, int position) {
            // Horizontal position is one-based, so adapter position 0 is reported as 1; it is
            // stored on the item, and later click events reuse it.
            specialItem.pos_hor = position + 1;
            Map<String, String> keyValues = new HashMap<>();
            keyValues.put("block_id", String.valueOf(specialItem.block_id));
            keyValues.put("block_name", specialItem.block_name);
            keyValues.put("block_type", specialItem.block_type);
            keyValues.put("pos_hor", String.valueOf(specialItem.pos_hor));
            keyValues.put("pos_ver", String.valueOf(specialItem.pos_ver));
            keyValues.put("content_name", specialItem.name);
            keyValues.put("content_type", "ad");
            keyValues.put("content_id", specialItem.aid + "");
            keyValues.put("ad_type", specialItem.type);
            keyValues.put("ad_content_id", specialItem.content_id);
            keyValues.put("rank_id", String.valueOf(specialItem.rank_id));
            StatisticsManager.instance().onEventOnlyForUXIP("exposure", specialItem.cur_page, keyValues);
            // Set only after the event is sent, so rebinding the same item does not report it
            // again.
            specialItem.is_uxip_exposured = true;
        }

        /**
         * Reports whatever pos_hor the item currently holds, which is the value written by
         * realUploadExposureEvent if an exposure has been sent.
         */
        private void uploadClickEvent(SpecialR1CnItem specialItem) {
            if (specialItem == null) {
                return;
            }
            Map<String, String> keyValues = new HashMap<>();
            keyValues.put("block_id", String.valueOf(specialItem.block_id));
            keyValues.put("block_name", specialItem.block_name);
            keyValues.put("block_type", specialItem.block_type);
            keyValues.put("pos_ver", String.valueOf(specialItem.pos_ver));
            keyValues.put("pos_hor", String.valueOf(specialItem.pos_hor));
            keyValues.put("content_url", specialItem.url);
            keyValues.put("content_type", "ad");
            keyValues.put("content_id", specialItem.aid + "");
            keyValues.put("ad_type", specialItem.type);
            keyValues.put("ad_content_id", specialItem.content_id);
            keyValues.put("content_name", specialItem.name);
            keyValues.put("forward_page_type", "topic");
            StatisticsManager.instance().onEventOnlyForUXIP("click", specialItem.cur_page, keyValues);
        }

    }
}
