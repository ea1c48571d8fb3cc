/*
 * Binds one large ad image with an optional colored corner badge to a list row, reports its
 * exposure, and forwards card taps to onClickAd. update runs in order: set up the exposure
 * manager, upload exposure, load the image, style the badge, then attach the click listener.
 * setParallaxAnim registers the image and badge with the MzRecyclerView so both shift by the same
 * range while the list scrolls. The exposure manager is looked up from the hosting fragment only
 * while it is still null.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.MzRecyclerView;

import timber.log.Timber;

public class AdBigVH extends BaseVH {

    private View root;
    /**
     * The row view passed to the constructor, kept so its padding can be changed.
     */
    private View itemView;
    private Context context;
    private ImageView imageView;
    private TextView tagView; // 角标
    /**
     * Stays null until a hosting fragment is found, and exposure is then uploaded directly.
     */
    private IExposureManager manager;

    public AdBigVH(View view, Context context) {
        super(view, context);
        this.itemView = view;
        this.context = context;
        imageView = view.findViewById(R.id.block_ad_big_iv);
        tagView = view.findViewById(R.id.image_tag);
        root = view.findViewById(R.id.root);
    }

    @Override
    public void update(AbsBlockItem absBlockItem) {
        AdBigItem adBigItem = (AdBigItem) absBlockItem;
        // Null or empty items leave the views as they were, including the click listener from the
        // previous bind.
        if (adBigItem == null || adBigItem.mAdBigStructItem == null) {
            return;
        }
        final AdBigStructItem structItem = adBigItem.mAdBigStructItem;
        initExposureManager(structItem);
        uploadExposureEvent(structItem, getAdapterPosition());
        // The corner radius is radius_corner_8 converted to pixels.
        ImageUtil.load(structItem.img_url, imageView, context.getResources().getDimensionPixelSize(R.dimen.radius_corner_8));
        //tag
        if (TextUtils.isEmpty(structItem.tag) || TextUtils.isEmpty(structItem.tag_color)) {
            tagView.setVisibility(View.GONE);
        } else {
            tagView.setText(structItem.tag);
            // The theme color is the fallback when tag_color does not parse. For example, "abc"
            // throws and is logged. The badge background must be a GradientDrawable for the cast
            // below.
            int defaultColor = context
                    .getResources()
                    .getColor(R.color.theme_color);
            try {
                defaultColor = Color.parseColor(structItem.tag_color);
            } catch (Exception ex) {
                Timber.w(ex);
            }
            ((GradientDrawable) tagView
                    .getBackground())
                    .setColor(defaultColor);
            tagView.setVisibility(View.VISIBLE);
        }
        // A new listener is set on each bind and captures this bind's struct. The adapter position
        // is read at tap time.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onChildClickListener != null) {
                    // The last argument is fixed at 0.
                    onChildClickListener.onClickAd(structItem, getAdapterPosition(), 0);
                }
            }
        });
    }

    @Override
    public void updateBtnSate(String packageName) {

    }

    /**
     * With extra margin, top padding becomes block_layout_margin_top and bottom padding is
     * cleared. Otherwise top padding is cleared and left, right and bottom padding are kept.
     */
    private void updateLayoutMargins(Context context, AdBigItem adBigItem) {
        if (adBigItem.needExtraMarginTop) {
            int top = (int)context.getResources().getDimension(R.dimen.block_layout_margin_top);
            itemView.setPadding(itemView.getPaddingLeft(), top, itemView.getPaddingRight(), 0);
        } else {
            itemView.setPadding(itemView.getPaddingLeft(), 0, itemView.getPaddingRight(), itemView.getPaddingBottom());
        }
    }


    @Override
    public boolean setParallaxAnim(MzRecyclerView mRecyclerView) {
        if (mRecyclerView == null || imageView == null) {
            return false;
        }
        // 去掉顶部padding
        itemView.setPadding(itemView.getPaddingLeft(), 0,
                itemView.getPaddingRight(), itemView.getPaddingBottom());
        imageView.getLayoutParams();
        // 视差动画的上下偏移量
        int paddingTop = itemView.getResources().getDimensionPixelOffset(R.dimen.parallax_offset_top1);
        int paddingBottom = itemView.getResources().getDimensionPixelOffset(R.dimen.parallax_offset_bottom1);
        // The image and badge share the range from minus the top offset to plus the bottom offset,
        // which keeps the badge aligned with the image while scrolling.
        mRecyclerView.addAnimateView(imageView, this, (float) -paddingTop, (float) paddingBottom);
        mRecyclerView.addAnimateView(tagView, this, (float) -paddingTop, (float) paddingBottom);
        return true;
    }

    /**
     * Only children with RelativeLayout params get the margins, and other views are left
     * untouched.
     */
    private void setParallaxMargin(View view) {
        if (view == null) {
            return;
        }
        if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            int marginTop = view.getResources().getDimensionPixelOffset(R.dimen.block_icon_title_layout_margintop);
            ((RelativeLayout.LayoutParams) view.getLayoutParams()).topMargin = marginTop;
            ((RelativeLayout.LayoutParams) view.getLayoutParams()).bottomMargin = view.getResources().getDimensionPixelOffset(R.dimen.block_icon_title_refresh_height);
        }
    }

    /**
     * Fragment lookup uses the page type derived from cur_page and is retried on each bind until
     * it succeeds.
     */
    private void initExposureManager(AdBigStructItem landingAdBigItem) {
        if (manager == null) {
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container,
                    FragmentUtil.convertPageTypeViaPageName(landingAdBigItem.cur_page));
            if (fragment != null) {
                manager = Exposure.with(fragment);
            }
        }
    }

    /**
     * Defers the upload to the manager's block exposure handling when a manager exists, and
     * otherwise uploads at once.
     */
    private void uploadExposureEvent(@NonNull final AdBigStructItem item,
                                     final int position) {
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
     * Skips items already flagged is_uxip_exposured. This holder calls uploadExposureEvent, not
     * the UXIP-specific upload used by the video card.
     */
    private void realUploadExposureEvent(AdBigStructItem item, int position) {
        if (!item.is_uxip_exposured) {
            UxipUploader.uploadExposureEvent(item, item.cur_page, position);
        }
    }
}
