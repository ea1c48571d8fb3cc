/*
 * Adds blank spacer rows to the gift list adapter. The header's height comes from setHeadHeight
 * less the key-point header dimension, and TabScrollHelper computes the footer's height from the
 * gift count. Both spacers reuse the recyclerview_foot_container layout and change only its inner
 * container's height and visibility, while GameStructGiftListAdapter draws the gift rows.
 */
package com.meizu.flyme.gamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meizu.cloud.app.core.ViewController;
import com.meizu.cloud.app.utils.DeviceUtil;
import com.meizu.cloud.app.utils.TabScrollHelper;
import com.meizu.cloud.base.adapter.BaseRecyclerViewAdapter;
import com.meizu.cloud.base.fragment.BaseFragment;
import com.meizu.cloud.base.viewholder.BaseVH;
import com.meizu.cloud.gift.structitem.AbsGiftBlockItem;
import com.meizu.flyme.gamecenter.R;

public class GameDetailsStructGiftListAdapter extends GameStructGiftListAdapter {
    /**
     * Pixel height given through setHeadHeight; it is read only when the header binds and is 0
     * until set.
     */
    private int mHeadHeight;

    public class FootViewHolder extends BaseRecyclerViewAdapter<AbsGiftBlockItem>.BaseViewHolder {
        public LinearLayout container;

        public FootViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class HeadViewHolder extends BaseRecyclerViewAdapter<AbsGiftBlockItem>.BaseViewHolder {
        public LinearLayout container;

        public HeadViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setHeadHeight(int headHeight) {
        this.mHeadHeight = headHeight;
    }

    /**
     * Each constructor passes its arguments straight to the matching GameStructGiftListAdapter
     * constructor.
     */
    public GameDetailsStructGiftListAdapter(Context context, BaseFragment baseFragment, ViewGroup viewGroup) {
        super(context, baseFragment, viewGroup);
    }

    public GameDetailsStructGiftListAdapter(Context context, BaseFragment baseFragment, ViewGroup viewGroup, ViewController mViewController) {
        super(context, baseFragment, viewGroup, mViewController);
    }

    public GameDetailsStructGiftListAdapter(Context context, BaseFragment baseFragment, ViewGroup viewGroup, ViewController mViewController, String filterPkgId) {
        super(context, baseFragment, viewGroup, mViewController, filterPkgId);
    }

    @Override
    public BaseRecyclerViewAdapter<AbsGiftBlockItem>.BaseViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        LinearLayout root = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.recyclerview_foot_container, parent, false);
        LinearLayout container = (LinearLayout) root.findViewById(R.id.foot_container);
        HeadViewHolder headViewHolder = new HeadViewHolder(root);
        headViewHolder.container = container;
        headViewHolder.container.setVisibility(View.GONE);
        return headViewHolder;
    }

    @Override
    public void onBindHeaderHolder(BaseVH h) {
        HeadViewHolder holder = (HeadViewHolder) h;
        if (holder != null) {
            // For example, mHeadHeight 900 with a 150px app_info_keypoint_header_height gives a
            // 750px spacer.
            holder.container.getLayoutParams().height = this.mHeadHeight - this.context.getResources().getDimensionPixelSize(R.dimen.app_info_keypoint_header_height);
            holder.container.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public BaseRecyclerViewAdapter<AbsGiftBlockItem>.BaseViewHolder onCreateFooterViewHolder(ViewGroup parent) {
        // The footer holder is returned without being stored on the adapter.
        LinearLayout root = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.recyclerview_foot_container, parent, false);
        LinearLayout container = (LinearLayout) root.findViewById(R.id.foot_container);
        FootViewHolder footViewHolder = new FootViewHolder(root);
        footViewHolder.container = container;
        return footViewHolder;
    }

    @Override
    public void onBindFooterHolder(BaseVH h) {
        FootViewHolder holder = (FootViewHolder) h;
        // Hidden when the footer flag is off or the gift list is null or empty.
        if (!this.footerShown || getDataList() == null || getDataList().isEmpty()) {
            holder.container.setVisibility(View.GONE);
            return;
        }
        int itemSize = getDataList().size();
        // Height is computed from the full item count with the gift item height as the per-row argument.
        holder.container.getLayoutParams().height = TabScrollHelper.with(this.context).calculateHolderHeight(itemSize, TabScrollHelper.GIFT_SPEC);
        // The theme string is tested by prefix only: any value starting with "6" adds one
        // tab_padding to the computed height.
        if (DeviceUtil.getFlymeThemeOs().startsWith("6")) {
            holder.container.getLayoutParams().height += this.context.getResources().getDimensionPixelSize(R.dimen.tab_padding);
        }
        holder.container.setVisibility(View.VISIBLE);
    }
}
