/*
 * Shows a row of rank buttons taken from a RankR1CnBtnBlockItem. setItems checks the block item,
 * keeps it together with its item list, and refreshes the list. Each holder reads its entry by
 * layout position and colors the button from a cycle of five gradients. A click sends the entry's
 * id as category_tag_id to the shared child-click listener and logs a click. Exposure is logged
 * once per item, either through the fragment's exposure manager or at once.
 */
package com.meizu.cloud.app.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.RankR1CnBtnBlockItem;
import com.meizu.cloud.app.block.structlayout.AbsBlockLayout;
import com.meizu.cloud.app.request.structitem.RankR1CnBtnItem;
import com.meizu.cloud.app.utils.FragmentUtil;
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

public class RankR1CnBtnAdapter extends RecyclerView.Adapter<BaseVH> {


    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Drives getItemCount. It is null, giving zero rows, until setItems supplies a non-empty list.
     */
    private List<RankR1CnBtnItem> rankR1CnBtnItems;
    protected RankR1CnBtnBlockItem blockItem;
    /**
     * Copied into each holder when it is created, so holders made before a new listener is set
     * keep the old one.
     */
    private AbsBlockLayout.OnChildClickListener childClickListener;


    public RankR1CnBtnAdapter(Context context) {
        this.context = context;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        final BaseVH v = new RankR1CnVH(inflater.inflate(
                R.layout.block_r1_cn_btn_item, parent, false), context);
        v.setOnChildClickListener(childClickListener);
        return v;
    }

    public void setOnChildClickListener(AbsBlockLayout.OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    @Override
    public void onBindViewHolder(BaseVH holder, int position) {
        // The block item is handed over, but the holder takes its own entry from rankR1CnBtnItems
        // by layout position.
        holder.update(blockItem);
    }

    @Override
    public int getItemCount() {
        return (rankR1CnBtnItems == null) ? 0 : rankR1CnBtnItems.size();
    }

    public void setItems(AbsBlockItem absBlockItem) {

        // Null or foreign block items are ignored and the previous data stays shown.
        if (absBlockItem == null) {
            return;
        }
        if (!(absBlockItem instanceof RankR1CnBtnBlockItem)) {
            return;
        }

        // blockItem is replaced even when its list turns out empty below. In that case the
        // previous rankR1CnBtnItems are cleared and the list is refreshed.
        blockItem = (RankR1CnBtnBlockItem) absBlockItem;
        if (blockItem.item == null || blockItem.item.items == null || blockItem.item.items.size() < 1) {
            rankR1CnBtnItems = null;
            notifyDataSetChanged();
            return;
        }

        rankR1CnBtnItems = blockItem.item.items;

        notifyDataSetChanged();
    }

    public class RankR1CnVH extends BaseVH {

        private Button btn;

        private IExposureManager manager;

        public RankR1CnVH(View itemView, @NonNull Context context) {
            super(itemView, context);

            btn = itemView.findViewById(R.id.button);
        }

        @Override
        public void update(AbsBlockItem absBlockItem) {
            final RankR1CnBtnItem rankItem = rankR1CnBtnItems.get(getLayoutPosition());
            if (rankItem == null) {
                return;
            }
            // Stores the 0-based position, which the click event reports as pos_hor. The exposure
            // event reports pos + 1 instead.
            rankItem.pos_hor = getLayoutPosition();

            btn.setText(rankItem.name);

            // Colors cycle every five positions. For example, position 7 gives 7 % 5 = 2, which is
            // blue.
            int resID = R.drawable.bg_gradient_orange;
            if (getLayoutPosition() % 5 == 0) {
                resID = R.drawable.bg_gradient_orange;
            } else if (getLayoutPosition() % 5 == 1) {
                resID = R.drawable.bg_gradient_green;
            } else if (getLayoutPosition() % 5 == 2) {
                resID = R.drawable.bg_gradient_blue;
            } else if (getLayoutPosition() % 5 == 3) {
                resID = R.drawable.bg_gradient_purple;
            } else if (getLayoutPosition() % 5 == 4) {
                resID = R.drawable.bg_gradient_peach;
            }

            btn.setBackgroundResource(resID);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener == null)
                        return;

                    Bundle argument = new Bundle();
                    // Sends the entry's id as category_tag_id along with blockItem.item, then logs
                    // the click.
                    argument.putInt("category_tag_id", Integer.valueOf(rankItem.id));
                    onChildClickListener.onClickItem(blockItem.item, argument);
                    uploadClickEvent(rankItem);

                }
            });

            // The manager is looked up only on the first bind of this holder, and later binds
            // reuse it.
            initExposureManager(rankItem);
            uploadItemExposureEvent(rankItem, getLayoutPosition());

        }

        @Override
        public void updateBtnSate(String packageName) {

        }


        private void uploadClickEvent(RankR1CnBtnItem item) {
            if (item == null) {
                return;
            }

            Map<String, String> map = new HashMap<>();
            map.put("block_id", String.valueOf(item.block_id));
            map.put("block_name", item.block_name);
            map.put("block_type", item.block_type);
            map.put("pos_ver", String.valueOf(item.pos_ver));
            map.put("pos_hor", String.valueOf(item.pos_hor));
            map.put("content_url", item.url);
            map.put("content_type", "rank");
            map.put("content_name", item.name);
            map.put("forward_page_type", "rank");

            StatisticsManager.instance().onEventOnlyForUXIP("click", item.cur_page, map);
        }


        private void initExposureManager(RankR1CnBtnItem item) {
            if (manager != null) {
                return;
            }

            // The fragment is found from the adapter's context, the main_container id and the page
            // type derived from cur_page.
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(RankR1CnBtnAdapter.this.context,
                    R.id.main_container,
                    FragmentUtil.convertPageTypeViaPageName(item.cur_page));

            // With no fragment found, manager stays null and the lookup is tried again on the next
            // bind.
            if (fragment != null) {
                manager = Exposure.with(fragment);
            }
        }

        private void uploadItemExposureEvent(@NonNull final RankR1CnBtnItem rankItem, final int pos) {
            if (manager != null) {
                // With a manager, the upload is deferred to its exposure callback. Without one,
                // the event is sent immediately.
                manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                    @Override
                    public void exposure() {
                        realUploadExposureEvent(rankItem, pos);
                    }
                });
            } else {
                realUploadExposureEvent(rankItem, pos);
            }

        }

        private void realUploadExposureEvent(RankR1CnBtnItem item, int pos) {
            // The flag is kept on the item object, so rebinding the same entry never sends a
            // second exposure.
            if (item.is_uxip_exposured) {
                return;
            }
            Map map = new HashMap();
            map.put("block_id", String.valueOf(item.block_id));
            map.put("block_name", item.block_name);
            map.put("block_type", item.block_type);
            // Reported 1-based, so row 0 is sent as "1".
            map.put("pos_hor", "" + (pos+1));
            map.put("pos_ver", String.valueOf(item.pos_ver));
            map.put("content_name", item.name);
            map.put("content_type", "rank");
            map.put("rank_id", String.valueOf(item.id));

            StatisticsManager.instance().onEventOnlyForUXIP("exposure", item.cur_page, map);

            item.is_uxip_exposured = true;
        }
    }
}
