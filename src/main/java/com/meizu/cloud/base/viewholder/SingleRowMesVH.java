/*
 * Shows one message row: a coloured tag, the message text and an optional divider, and reports
 * clicks to the child-click listener. Each update first reports exposure for the message, through
 * a fragment's exposure manager found lazily by the message's page, or directly when no fragment
 * is found.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.requestitem.SingleMessageStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.SingleRowMesItem;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.widget.TagViewUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.ruiwei.rv.gamecenter.R;

/**
 * <h2>消息ViewHolder</h2>
 */
public class SingleRowMesVH extends BaseVH {

    /**
     * Taken from the item view at construction and used only to look up the owning fragment.
     */
    private Context context;
    private LinearLayout mesItem;
    private TextView tagTv;
    private TextView messageTv;
    private View divider;

    /**
     * Stays null, and is retried on each update, until a fragment for the message's page is found.
     */
    private IExposureManager manager;

    public SingleRowMesVH(View view) {
        super(view);
        this.context = view.getContext();
        mesItem = (LinearLayout) view.findViewById(R.id.single_mes_view);
        tagTv = (TextView) view.findViewById(R.id.single_mes_title_name);
        messageTv = (TextView) view.findViewById(R.id.single_mes_desc);
        divider = view.findViewById(com.meizu.common.R.id.divider);
    }

    @Override
    public void update(AbsBlockItem data) {
        SingleRowMesItem mSingleRowMesItem = (SingleRowMesItem) data;
        // A missing row item or a missing message inside it leaves every view as it was last
        // bound.
        if (mSingleRowMesItem == null || mSingleRowMesItem.mSingleMesStructItem == null) {
            return;
        }
        final SingleMessageStructItem message = mSingleRowMesItem.mSingleMesStructItem;
        // Exposure is reported before the views are filled, using the adapter position at bind
        // time.
        initExposureManager(message);
        uploadExposureEvent(message, getAdapterPosition());
        TagViewUtil.updateTagView(tagTv, message.tag, message.tag_color);
        messageTv.setText(message.message);

        // A fresh listener is set on every bind, so it holds the current message. The position is
        // read again at click time rather than captured at bind time.
        mesItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onChildClickListener) {
                    onChildClickListener.onClickConts(message, null, getAdapterPosition(), 0);
                }
            }
        });
        // The divider is set both ways, because a recycled row could keep the visibility of an
        // earlier item.
        if (mSingleRowMesItem.showDivider) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateBtnSate(String packageName) {

    }

    private void initExposureManager(SingleMessageStructItem message) {
        if (manager == null) {
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context,
                    R.id.main_container, FragmentUtil.convertPageTypeViaPageName(message.cur_page));
            if (fragment != null) {
                manager = Exposure.with(fragment);
            }
        }
    }

    private void uploadExposureEvent(@NonNull final SingleMessageStructItem item, final int position) {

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

    private void realUploadExposureEvent(SingleMessageStructItem item, int position) {
        // Messages already flagged is_uxip_exposured are skipped, so each one is uploaded only
        // until that flag is set.
        if (!item.is_uxip_exposured) {
            UxipUploader.uploadUxipExposureEvent(item, item.cur_page, position);
        }
    }
}
