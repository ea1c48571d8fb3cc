/*
 * Binds one large advertisement block: it loads the ad image with rounded corners, shows an
 * optional colored tag, sends clicks to the shared child-click listener and sets the row's top
 * margin. Exposure reporting runs on every bind. The holder first tries to attach an exposure
 * manager for the hosting fragment. It then either hands the upload to that manager as a callback
 * or, when no fragment was found, uploads straight away.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.block.requestitem.AdBigStructItem;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.AdBigItem;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import timber.log.Timber;

public class ChannelAdVH extends BaseVH {

    private Context context;
    private ImageView imageView;
    private TextView tagView;
    private ViewGroup root;
    private View itemView;
    /**
     * Created lazily on the first bind whose page resolves to a fragment and kept afterwards;
     * stays null, and is retried on each bind, while no fragment is found.
     */
    private IExposureManager manager;

    public ChannelAdVH(View itemView, Context context) {
        super(itemView, context);
        this.itemView = itemView;
        this.context = context;
        imageView = itemView.findViewById(R.id.block_ad_big_iv);
        tagView = itemView.findViewById(R.id.image_tag);
        root = itemView.findViewById(R.id.root);
    }

    @Override
    public void update(AbsBlockItem item) {
        if (item instanceof AdBigItem) {
            AdBigItem adBigItem = (AdBigItem) item;
            if (adBigItem != null && adBigItem.mAdBigStructItem != null) {
                final AdBigStructItem adStruct = adBigItem.mAdBigStructItem;
                initExposureManager(adStruct);
                uploadExposureEvent(adStruct, getAdapterPosition());
                ImageUtil.load(adStruct.img_url, imageView, context.getResources().getDimensionPixelSize(R.dimen.radius_corner_8));
                // The tag needs both text and a color string; otherwise it is hidden, so a
                // recycled holder does not keep an earlier item's tag.
                if (!TextUtils.isEmpty(adStruct.tag) && !TextUtils.isEmpty(adStruct.tag_color)) {
                    tagView.setText(adStruct.tag);
                    // Theme color is the fallback: an unparsable string makes Color.parseColor
                    // throw, the warning is logged and this value stays.
                    int color = context.getResources().getColor(R.color.theme_color);
                    try {
                        color = Color.parseColor(adStruct.tag_color);
                    } catch (Exception e) {
                        Timber.w(e);
                    }
                    ((GradientDrawable) tagView.getBackground().mutate()).setColor(color);
                    tagView.setVisibility(View.VISIBLE);
                } else {
                    tagView.setVisibility(View.GONE);
                }
                root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onChildClickListener != null) {
                            // The position is read at click time, so it can differ from the one
                            // used for the exposure report if the list changed since binding.
                            onChildClickListener.onClickAd(adStruct, getAdapterPosition(), 0);
                        }
                    }
                });
                updateTopPadding(context,adBigItem);
            }
        }
    }

    private void updateTopPadding(Context context, AdBigItem item) {
        // Without an extra margin the top margin is forced to 0, clearing any margin a recycled
        // holder kept. The layout params must be MarginLayoutParams or the cast throws.
        if (!item.needExtraMarginTop) {
            ViewGroup.MarginLayoutParams pageParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            pageParams.topMargin = 0;
            itemView.setLayoutParams(pageParams);
        } else {
            ViewGroup.MarginLayoutParams pageParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
            // A positive extraMarginTop wins; zero or negative falls back to the
            // block_channel_ad_margin dimension in pixels.
            if (item.extraMarginTop > 0) {
                pageParams.topMargin = item.extraMarginTop;
            } else {
                pageParams.topMargin = WindowUtil.dimen2px(context, R.dimen.block_channel_ad_margin );
            }
            itemView.setLayoutParams(pageParams);
        }
    }

    private void initExposureManager(AdBigStructItem item) {
        if (manager == null) {
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container, FragmentUtil.convertPageTypeViaPageName(item.cur_page));
            if (fragment != null) {
                manager = Exposure.with(fragment);
            }
        }
    }

    private void uploadExposureEvent(@NonNull final AdBigStructItem item, final int position) {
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

    private void realUploadExposureEvent(AdBigStructItem item, int position) {
        // Items already flagged as exposed are skipped, so the same ad is not reported twice.
        if (!item.is_uxip_exposured) {
            UxipUploader.uploadExposureEvent(item, item.cur_page, position);
        }
    }

    @Override
    public void updateBtnSate(String btnState) {

    }
}
