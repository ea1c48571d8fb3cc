/*
 * Shows three app or channel entries as image tiles and reports their exposure and clicks to
 * statistics. update keeps the bound item and its list in fields, which the shared click listener
 * reads later, so a click before the first successful update does nothing. Each bind tags the
 * first three entries with their horizontal slot and the row's layout position, then requests an
 * exposure upload for each. A click forwards the tapped slot to onChildClickListener and then
 * sends a click event built from the same tags.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.OnePlusTwoAppItem;
import com.meizu.cloud.app.request.structitem.AppStructItem;
import com.meizu.cloud.app.request.structitem.OnePlusTwoItem;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.statistics.StatisticsManager;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.ruiwei.rv.gamecenter.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnePlusTwoVH extends BaseVH {

    private Context ctx;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    /**
     * item and items are set together in update and read by the click listener; they hold whatever
     * the last bind that passed the null checks left there.
     */
    private AppStructItem item;
    private List<OnePlusTwoItem> items;
    private IExposureManager manager;

    public OnePlusTwoVH(View v, @NonNull Context context) {

        super(v, context);
        img1 = v.findViewById(R.id.img1);
        img2 = v.findViewById(R.id.img2);
        img3 = v.findViewById(R.id.img3);
        ctx = context;

        // One listener serves all three tiles and tells them apart by view id.
        v.findViewById(R.id.ripple1).setOnClickListener(listener);
        v.findViewById(R.id.ripple2).setOnClickListener(listener);
        v.findViewById(R.id.ripple3).setOnClickListener(listener);
    }

    @Override
    public void update(AbsBlockItem data) {

        if (data == null) {
            return;
        }

        if (!(data instanceof OnePlusTwoAppItem)) {
            return;
        }

        OnePlusTwoAppItem item = ((OnePlusTwoAppItem)data);
        if (item.item == null || item.item.items == null) {
            return;
        }

        this.item = item.item;
        this.items = item.item.items;

        // With fewer than three entries, all three tiles are cleared and nothing is tagged or
        // reported, but items still holds the short list for the click checks.
        if (items.size() < 3) {
            img1.setImageDrawable(null);
            img2.setImageDrawable(null);
            img3.setImageDrawable(null);
            return;
        }

        ImageUtil.load(items.get(0).getLogo(), img1,
                ctx.getResources().getDimensionPixelSize(R.dimen.radius_corner_4));
        ImageUtil.load(items.get(1).getLogo(), img2,
                ctx.getResources().getDimensionPixelSize(R.dimen.radius_corner_4));
        ImageUtil.load(items.get(2).getLogo(), img3,
                ctx.getResources().getDimensionPixelSize(R.dimen.radius_corner_4));

        // The loop stops at index 2, so entries past the third are neither tagged nor exposed.
        // pos_ver uses the layout position, while the exposure call gets the adapter position.
        for (int i = 0; i < items.size() && i <= 2; i ++) {
            OnePlusTwoItem onePlusTwoItem = items.get(i);
            onePlusTwoItem.pos_hor = i;
            onePlusTwoItem.pos_ver = getLayoutPosition();
            initExposureManager(onePlusTwoItem);
            uploadItemExposureEvent(onePlusTwoItem, getAdapterPosition());
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tile checks the list size on its own; for example, with two entries ripple1 and
            // ripple2 fire, and ripple3 returns before any call.
            if (onChildClickListener == null || items == null) {
                return;
            }

            OnePlusTwoItem item = null;

            int id = v.getId();
            if (id == R.id.ripple1) {
                if (items.size() < 1) {
                    return;
                }
                item = items.get(0);
                // The slot index 0, 1 or 2 goes with -1 as the third argument, and the whole bound
                // item is passed to the listener rather than the single entry.
                onChildClickListener.onClickApp(OnePlusTwoVH.this.item, 0, -1);
            } else if (id == R.id.ripple2) {
                if (items.size() < 2) {
                    return;
                }
                item = items.get(1);
                onChildClickListener.onClickApp(OnePlusTwoVH.this.item, 1, -1);
            } else if (id == R.id.ripple3) {
                if (items.size() < 3) {
                    return;
                }
                item = items.get(2);
                onChildClickListener.onClickApp(OnePlusTwoVH.this.item, 2, -1);
            }
            // Sent after the listener call; item is null only when the id matches none of the
            // three tiles, and uploadClickEvent then returns.
            uploadClickEvent(item);
        }
    };

    private void uploadClickEvent(OnePlusTwoItem item) {

        if (item == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("block_id", String.valueOf(item.block_id));
        map.put("block_name", item.block_name);
        map.put("block_type", item.block_type);
        map.put("pos_ver", String.valueOf(item.pos_ver));
        map.put("pos_hor", String.valueOf(item.pos_hor));
        map.put("content_url", item.getUrl());
        // content_type is always channel here, whatever forward_page_type the entry reports.
        map.put("content_type", "channel");
        map.put("content_name", item.getName());
        map.put("forward_page_type", item.getType());

        StatisticsManager.instance().onEventOnlyForUXIP(
                "click",
                item.cur_page,
                map);
    }

    private void initExposureManager(OnePlusTwoItem item) {
        if (manager == null) {
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(ctx,
                    R.id.main_container, FragmentUtil.convertPageTypeViaPageName(item.cur_page));
            if (fragment != null)
                manager = Exposure.with(fragment);
        }
    }

    private void uploadItemExposureEvent(@NonNull final OnePlusTwoItem item, final int position) {

        // Entries already marked as exposed are skipped before any manager call;
        // realUploadExposureEvent sets the mark after sending, so later binds skip an entry once
        // its event has been sent.
        if (item.is_uxip_exposured) {
            return;
        }

        if (manager != null) {
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(item, position);
                }
            });
        } else {
            realUploadExposureEvent(item, position);
        }
    }

    /**
     * position is not put into the map; the row and slot are carried in pos_ver and pos_hor
     * instead.
     */
    private void realUploadExposureEvent(OnePlusTwoItem item, int position) {

        Map<String, String> map = new HashMap<>();
        map.put("block_id", String.valueOf(item.block_id));
        map.put("block_name", item.block_name);
        map.put("block_type", item.block_type);
        map.put("pos_hor", String.valueOf(item.pos_hor));
        map.put("pos_ver", String.valueOf(item.pos_ver));
        map.put("content_name", item.getName());
        map.put("content_type", "channel");

        StatisticsManager.instance().onEventOnlyForUXIP(
                "exposure",
                item.cur_page, map);

        item.is_uxip_exposured = true;
    }

    @Override
    public void updateBtnSate(String pkg) {
    }

}
