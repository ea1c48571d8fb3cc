/*
 * Binds one card in a horizontal row of welfare gift ads. Each bind pushes the adapter's list size
 * into the holder before calling update. update wires a click that posts a detail-jump event and
 * reports the click. It then loads the item image twice: once into the image view at the card's
 * size, and once as a palette bitmap that feeds a tinted blur. After setting the name and gift
 * count, it adjusts edge margins from the position and list size. Exposure reporting follows the
 * same manager-or-immediate path as WelfareGiftRecommendVH.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.event.JumpToWelfareDetailEvent;
import com.meizu.cloud.app.request.structitem.WelfareGiftAdStructItem;
import com.meizu.cloud.app.utils.FormatUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.blur.GLBlurView;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.gamecenter.PaletteBitmap;
import com.meizu.flyme.palette.PrimaryColor;
import com.meizu.flyme.rx.Bus;
import com.meizu.thirdparty.glide.CenterSheetClipTransformation;
import com.meizu.thirdparty.glide.GlideApp;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

public class WelfareGiftRow1ColnItemViewBinder extends ItemViewBinder<WelfareGiftAdStructItem,
        WelfareGiftRow1ColnItemViewBinder.WelfareGiftRow1ColnItemVH> {


    static class WelfareGiftRow1ColnItemVH extends RecyclerView.ViewHolder {
        private Context context;
        private CardView root;
        private ConstraintLayout content;
        private ImageView image;
        private GLBlurView blur;
        private TextView title;
        private TextView desc;
        /**
         * The adapter's list length, which updateMargin uses to spot the last card; it stays 0
         * until onBindViewHolder sees a non-empty adapter.
         */
        private int size;
        /**
         * Cached after the first successful fragment lookup; while it is null, exposures are
         * uploaded immediately.
         */
        private IExposureManager manager;

        public WelfareGiftRow1ColnItemVH(View itemView) {
            super(itemView);
            this.context = itemView.getContext();
            initView(itemView);
        }

        private void initExposureManager(WelfareGiftAdStructItem item) {
            if (manager == null) {
                Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container,
                        FragmentUtil.convertPageTypeViaPageName(item.cur_page));
                if (fragment != null) {
                    manager = Exposure.with(fragment);
                }
            }
        }

        private void initView(View view) {
            root = view.findViewById(R.id.root);
            content = view.findViewById(com.airbnb.lottie.R.id.content);
            image = view.findViewById(com.airbnb.lottie.R.id.image);
            blur = view.findViewById(R.id.blur);
            title = view.findViewById(androidx.media.R.id.title);
            desc = view.findViewById(R.id.desc);
        }

        public void update(@NonNull final WelfareGiftAdStructItem item, final int pos) {
            initExposureManager(item);
            // Exposure is handled before any view is touched, using the same pos later used for
            // margins.
            uploadExposureEvent(item, pos);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpToWelfareDetailEvent jumpToDetailEvent = new JumpToWelfareDetailEvent();
                    // An item without content reports the id "0" instead of dereferencing null.
                    jumpToDetailEvent.id = item.getContent() != null ? String.valueOf(item.getContent().getId()) : "0";
                    jumpToDetailEvent.structItem = item;
                    Bus.get().post(jumpToDetailEvent);

                    PackageInfo info = PackageManagerHelper.queryPackageInfoByPackageName(context, item.package_name);
                    if (null != info)
                        item.setInstallStatus(1);
                    else
                        item.setInstallStatus(0);
                    UxipUploader.uploadUxipWelfareGiftClickEvent(item,
                            !TextUtils.isEmpty(item.cur_page) ? item.cur_page : "Page_welfare_gift");
                }
            });

            // Cleared first so a recycled holder does not show the previous item's image while the
            // new one loads.
            image.setImageBitmap(null);
            // These pixel sizes feed both loads, so the visible image and the blur source are cut
            // to the same width and height.
            int imageWidth = WindowUtil.dimen2px(context, R.dimen.block_welfare_gift_row1_coln_item_layout_width);
            int imageHeight = WindowUtil.dimen2px(context, R.dimen.block_welfare_gift_row1_coln_item_img_height);
            ImageUtil.load(item.img_url, image, new int[]{imageWidth, imageHeight});

            RequestOptions options = new RequestOptions()
                    .error(ImageUtil.defaultImage())
                    .transform(new CenterSheetClipTransformation(imageWidth, imageHeight));
            // The second load decodes the same URL as a PaletteBitmap, clipped by
            // CenterSheetClipTransformation to the card size, to drive the blur behind the
            // content.
            GlideApp.with(context).as(PaletteBitmap.class).load(item.img_url).apply(options).into(new ViewTarget<GLBlurView, PaletteBitmap>(blur) {
                @Override
                public void onResourceReady(@NonNull PaletteBitmap resource, @Nullable Transition<? super PaletteBitmap> transition) {
                    // The bitmap's primary color, with alpha set to (int)(0.6 * 255) = 153, tints
                    // the blur; prepare runs only after the bitmap and filter are configured.
                    int color = PrimaryColor.generate(resource.bitmap);
                    blur.config()
                            .bitmap(resource.bitmap)
                            .colorFilter(ColorUtils.setAlphaComponent(color, (int) (0.6 * 255)))
                            .prepare();
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    blur.setBackground(errorDrawable);
                }
            });


            // Title and description are only written when content exists; otherwise the text from
            // the previous bind stays.
            if (item.getContent() != null) {
                title.setText(item.getContent().getName());
            }
            if (item.getContent() != null) {
                desc.setText(String.format(context.getString(R.string.welfare_total_gifts), item.getContent().getGift_count()));
            }
            updateMargin(pos);
        }


        /**
         * Example with size 3: card 0 gets the common 16 margin at its start and 0 at its end,
         * card 1 gets the item margin and 0, and card 2 gets the item margin and the common 16
         * margin. A single card gets 16 on both sides.
         */
        private void updateMargin(int pos) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) root.getLayoutParams();
            if (pos == 0) {
                params.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.block_welfare_common_margin_16));
            } else {
                params.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.block_welfare_gift_row1_coln_item_layout_margin));
            }
            // With size still 0, no position equals size - 1 = -1, so every card gets a zero end
            // margin.
            if (pos == size - 1) {
                params.setMarginEnd(context.getResources().getDimensionPixelSize(R.dimen.block_welfare_common_margin_16));
            } else {
                params.setMarginEnd(0);
            }
        }

        /**
         * Same routing as the single-card holder: deferred through the manager when one was found,
         * otherwise immediate.
         */
        private void uploadExposureEvent(@NonNull WelfareGiftAdStructItem item, int pos) {
            if (manager != null) {
                manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                    @Override
                    public void exposure() {
                        realUploadExposureEvent(item, pos);
                    }
                });
            } else {
                realUploadExposureEvent(item, pos);
            }
        }

        /**
         * Unlike the single-card holder, pos_ver is not set here, and pos is the adapter position
         * passed into onBindViewHolder.
         */
        private void realUploadExposureEvent(@NonNull WelfareGiftAdStructItem item, int pos) {
            if (!item.is_uxip_exposured) {
                if (TextUtils.isEmpty(item.cur_page)) {
                    item.cur_page = "Page_welfare_gift";
                }
                PackageInfo info = PackageManagerHelper.queryPackageInfoByPackageName(context, item.package_name);
                if (null != info)
                    item.setInstallStatus(1);
                else
                    item.setInstallStatus(0);
                UxipUploader.uploadWelfareUxipExposureEvent(item, item.cur_page, pos);
            }
        }

        public void setSize(int size) {
            this.size = size;
        }
    }

    @NonNull
    @Override
    public WelfareGiftRow1ColnItemVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.block_welfare_gift_row1_coln_item, parent, false);
        return FormatUtil.createVH(itemView, new WelfareGiftRow1ColnItemVH(itemView));
    }

    @Override
    public void onBindViewHolder(@NonNull WelfareGiftRow1ColnItemVH holder, @NonNull WelfareGiftAdStructItem item, int position) {
        // Refreshed on each bind so updateMargin sees the current list length; an absent or empty
        // adapter leaves the previous value.
        if (getAdapter() != null && getAdapter().getData().size() > 0) {
            holder.setSize(getAdapter().getData().size());
        }

        holder.update(item, position);
    }
}
