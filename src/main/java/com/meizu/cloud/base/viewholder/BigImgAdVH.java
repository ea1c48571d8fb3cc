/*
 * Shows one large ad image and forwards a click to the child-click listener as an ad at this row's
 * position. On each bind it looks for an exposure manager from the welfare fragment that matches
 * the item's page. It then uploads an exposure through that manager, or directly when no manager
 * is found. The upload is skipped for items already marked as exposed.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.requestitem.AppAdStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.ActiveViewItem;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.ruiwei.rv.gamecenter.R;

public class BigImgAdVH extends BaseVH {
    private ConstraintLayout constraintLayout;
    private ImageView    iv;
    private Context      context;
    private View         itemView;
    /**
     * Resolved on the first bind that finds a fragment, then reused for every later item bound to
     * this holder.
     */
    private IExposureManager manager;

    public BigImgAdVH(View itemView, Context mContext) {
        super(itemView);
        this.itemView = itemView;
        context = mContext;
        iv = (ImageView) itemView.findViewById(R.id.adIv);
        constraintLayout = (ConstraintLayout) itemView.findViewById(R.id.root);
    }

    @Override
    public void update(AbsBlockItem absBlockItem) {
        // A null item returns without touching the views, and an item of any other type throws
        // ClassCastException at the cast.
        final ActiveViewItem activeViewItem = (ActiveViewItem) absBlockItem;
        if (activeViewItem == null) {
            return;
        }
        if (activeViewItem.data != null) {
            initExposureManager(activeViewItem.data);
            uploadExposureEvent(activeViewItem.data, getAdapterPosition());
            String gifUrl = activeViewItem.data.img_url;
            // The image is loaded when img_url is empty or differs from the animation field. If
            // both are "x.gif", this bind leaves the ImageView showing whatever it held before.
            if (TextUtils.isEmpty(gifUrl) || !gifUrl.equals(activeViewItem.data.animation)) {
                ImageUtil.load(gifUrl, iv);
            }

            constraintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onChildClickListener != null) {
                        // getAdapterPosition is read when the click happens, so it reflects the
                        // row's position at that moment rather than at bind time.
                        onChildClickListener.onClickAd(activeViewItem.data, getAdapterPosition(), 0);
                    }
                }
            });
        }
    }

    @Override
    public void updateBtnSate(String info) {

    }

    private void initExposureManager(AppAdStructItem appAdStructItem) {
        if (manager == null) {
            // The fragment is found inside main_container using the page type derived from
            // cur_page. If none is found, manager stays null, uploads go out directly, and the
            // lookup is tried again on the next bind.
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container, FragmentUtil.convertPageTypeViaPageName(appAdStructItem.cur_page));
            if (null != fragment) {
                manager = Exposure.with(fragment);
            }
        }
    }

    private void uploadExposureEvent(@NonNull final AppAdStructItem appAdStructItem, final int position) {
        if (manager != null) {
            // The manager decides when the callback fires, and the already-exposed check runs only
            // at that point.
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(appAdStructItem, position);
                }
            });
        } else {
            realUploadExposureEvent(appAdStructItem, position);
        }

    }

    private void realUploadExposureEvent(AppAdStructItem appAdStructItem, int position) {
        if(!appAdStructItem.is_uxip_exposured){
            UxipUploader.uploadExposureEvent(appAdStructItem, appAdStructItem.cur_page, position);
        }
    }
}
