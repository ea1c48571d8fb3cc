/*
 * Shows one row of up to four image tiles, each bound from one of the block item's four slots.
 * Each bind first sets the row's top padding. For every filled slot the holder loads the icon with
 * rounded corners, wires a click that reports the slot index, and records an exposure. The
 * exposure goes through the hosting fragment's exposure manager when one is found and straight out
 * otherwise. Empty slots are hidden.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.requestitem.ContsRow1Col4StructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.ContsRow1Col4Item;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.ruiwei.rv.gamecenter.R;

public class ContsRow1Col4VH extends BaseVH {
    private View itemView;
    private Context context;
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private ImageView imageView4;
    /**
     * Created lazily on the first bound tile and then kept, so its fragment is chosen from the
     * cur_page of that first item.
     */
    private IExposureManager manager;

    public ContsRow1Col4VH(View itemView, Context context) {
        super(itemView, context);
        this.itemView = itemView;
        this.context = context;
        imageView1 = (ImageView) itemView.findViewById(R.id.conts_row1col4_image1);
        imageView2 = (ImageView) itemView.findViewById(R.id.conts_row1col4_image2);
        imageView3 = (ImageView) itemView.findViewById(R.id.conts_row1col4_image3);
        imageView4 = (ImageView) itemView.findViewById(R.id.conts_row1col4_image4);
    }

    @Override
    public void update(AbsBlockItem item) {
        ContsRow1Col4Item contsItem = (ContsRow1Col4Item) item;
        // A null item leaves every view as the previous bind left it.
        if (contsItem == null){
            return;
        }

        updateLayoutMargins(context, contsItem);

        // Slots are handled independently: a null slot is hidden with GONE while later slots still
        // bind. seq_ver is the slot index, 0 to 3.
        if (contsItem.item1 != null) {
            updateItemView(context, imageView1, contsItem.item1, getAdapterPosition(), 0);
        } else {
            imageView1.setVisibility(View.GONE);
        }

        if (contsItem.item2 != null) {
            updateItemView(context, imageView2, contsItem.item2, getAdapterPosition(), 1);
        } else {
            imageView2.setVisibility(View.GONE);
        }

        if (contsItem.item3 != null) {
            updateItemView(context, imageView3, contsItem.item3, getAdapterPosition(), 2);
        } else {
            imageView3.setVisibility(View.GONE);
        }

        if (contsItem.item4 != null) {
            updateItemView(context, imageView4, contsItem.item4, getAdapterPosition(), 3);
        } else {
            imageView4.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateBtnSate(String pkgName) {
    }

    private void updateItemView(Context context, ImageView imageView, final ContsRow1Col4StructItem item, final int position, final int seq_ver) {
        initExposureManager(item);
        uploadExposureEvent(item, getAdapterPosition());
        // Reset to VISIBLE because a recycled holder may have hidden this tile for an earlier item
        // whose slot was empty.
        imageView.setVisibility(View.VISIBLE);
        int defaultCornerRadius = context.getResources().getDimensionPixelSize(R.dimen.radius_corner_8);
        ImageUtil.load(item.icon, imageView, defaultCornerRadius);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click reports the position captured at bind time, while the exposure above
                // reads getAdapterPosition when it runs.
                onChildClickListener.onClickConts(item, null, position, seq_ver);
            }
        });
    }

    private void updateLayoutMargins(Context context, ContsRow1Col4Item item){
        if (item.needExtraMarginTop){
            // getDimension returns a float that is truncated here, e.g. 8.75 px becomes 8. Left,
            // right and bottom padding are kept in both branches.
            itemView.setPadding(itemView.getPaddingLeft(), (int)context.getResources().getDimension(R.dimen.common_block_list_divider_height), itemView.getPaddingRight(), itemView.getPaddingBottom());
        }else {
            itemView.setPadding(itemView.getPaddingLeft(), 0, itemView.getPaddingRight(), itemView.getPaddingBottom());
        }
    }

    private void initExposureManager(ContsRow1Col4StructItem item) {
        if (manager == null){
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context
                    , R.id.main_container
                    , FragmentUtil.convertPageTypeViaPageName(item.cur_page));
            // If no fragment is found the manager stays null. The next tile or bind tries again,
            // and meanwhile uploads go straight out.
            if (fragment != null) {
                manager = Exposure.with(fragment);
            }
        }
    }

    private void uploadExposureEvent(@NonNull final ContsRow1Col4StructItem item, final int seq_hor) {
        if (manager != null) {
            // The manager decides when to invoke this callback, and the upload happens only then.
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(item, seq_hor);
                }
            });
        } else {
            realUploadExposureEvent(item, seq_hor);
        }
    }

    private void realUploadExposureEvent(ContsRow1Col4StructItem item, int seq_hor) {
        // Items already flagged as exposed are skipped; this class never sets that flag.
        if (!item.is_uxip_exposured) {
            UxipUploader.uploadUxipExposureEvent(item, item.cur_page, seq_hor);
        }
    }
}
