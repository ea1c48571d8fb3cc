/*
 * Binds one welfare gift advertisement card of a two-column row from a WelfareGiftAdStructItem,
 * whose name, id and gift count sit in a nested content object that may be null. The binder
 * inflates the card layout and delegates to the holder's update. update resolves an exposure
 * manager from the welfare fragment reachable through the context and reports exposure through it,
 * or directly when there is none. It then sets a click handler that posts a detail event and logs
 * a click, loads the image into the foreground and into a tinted blur background, and fills or
 * clears the texts depending on whether content exists.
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

public class WelfareGiftRownCol2ItemViewBinder extends
        ItemViewBinder<WelfareGiftAdStructItem, WelfareGiftRownCol2ItemViewBinder.WelfareGiftRownCol2ItemVH> {

    @NonNull
    @Override
    public WelfareGiftRownCol2ItemVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new WelfareGiftRownCol2ItemVH(inflater.inflate(R.layout.block_welfare_gift_rown_col2_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WelfareGiftRownCol2ItemVH holder,
                                    @NonNull WelfareGiftAdStructItem item, int position) {
        holder.update(item, position);
    }

    /**
     * One holder per inflated card; its context and cached exposure manager are kept across
     * rebinds.
     */
    class WelfareGiftRownCol2ItemVH extends RecyclerView.ViewHolder {

        private CardView root;
        private ConstraintLayout content;
        private ImageView image;
        private GLBlurView blur;
        private TextView title;
        private TextView desc;
        private Context context;
        private IExposureManager manager;

        public WelfareGiftRownCol2ItemVH(View itemView) {
            super(itemView);
            context = itemView.getContext();
            initView(itemView);
        }

        /**
         * The fragment is looked up only while manager is null, using a page type derived from
         * cur_page. A failed lookup leaves manager null, so the next bind tries again.
         */
        private void initExposureManager(WelfareGiftAdStructItem structItem) {
            if (manager == null) {
                Fragment welfareFragment = FragmentUtil.getWelfareFragmentViaContext(context,
                        R.id.main_container, FragmentUtil.convertPageTypeViaPageName(structItem.cur_page));
                if (welfareFragment != null) {
                    manager = Exposure.with(welfareFragment);
                }
            }
        }

        private void initView(View itemView) {
            root = itemView.findViewById(R.id.root);
            content = itemView.findViewById(R.id.content);
            image = itemView.findViewById(R.id.image);
            blur = itemView.findViewById(R.id.blur);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
        }

        /**
         * The manager must be resolved first, since uploadExposureEvent decides between deferred
         * and immediate upload by checking it.
         */
        public void update(@NonNull WelfareGiftAdStructItem structItem, int position) {
            initExposureManager(structItem);
            uploadExposureEvent(structItem, position);

            // Re-registered on each bind so the click refers to the item now shown, not to one
            // bound earlier to this recycled card.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpToWelfareDetailEvent jumpToWelfareDetailEvent = new JumpToWelfareDetailEvent();
                    // With no content, the event id becomes "0" while the whole item is still
                    // attached to the event.
                    jumpToWelfareDetailEvent.id = structItem.getContent() != null ? String.valueOf(structItem.getContent().getId()) : "0";
                    jumpToWelfareDetailEvent.structItem = structItem;
                    Bus.get().post(jumpToWelfareDetailEvent);

                    // The package is looked up again on click, so the logged install status
                    // reflects the state when the user tapped.
                    PackageInfo packageInfo = PackageManagerHelper.queryPackageInfoByPackageName(
                            context, structItem.package_name);
                    boolean installed = packageInfo != null;

                    structItem.setInstallStatus(installed ? 1 : 0);
                    // The fallback page name applies only to this click upload; cur_page in the
                    // item is left unchanged here.
                    UxipUploader.uploadUxipWelfareGiftClickEvent(structItem, TextUtils.isEmpty(structItem.cur_page) ?
                            "Page_welfare_gift" : structItem.cur_page);
                }
            });

            // Removes the stale bitmap of a recycled card before the new load starts.
            image.setImageBitmap(null);
            // Width and height from dimension resources drive both the foreground load and the
            // crop applied to the blur source.
            int width = WindowUtil.dimen2px(context, R.dimen.block_welfare_gift_rown_col2_item_layout_width);
            int height = WindowUtil.dimen2px(context, R.dimen.block_welfare_gift_rown_col2_item_img_height);
            ImageUtil.load(structItem.img_url, image, new int[]{width, height});

            // On failure Glide delivers the default image as the error drawable; on success the
            // source is center-cropped to width by height.
            RequestOptions requestOptions = new RequestOptions().error(ImageUtil.defaultImage())
                    .transform(new CenterSheetClipTransformation(width, height));

            GlideApp.with(context).as(PaletteBitmap.class)
                    .load(structItem.img_url)
                    .apply(requestOptions)
                    .into(new ViewTarget<GLBlurView, PaletteBitmap>(blur) {
                        @Override
                        public void onResourceReady(
                                @NonNull PaletteBitmap resource,
                                @Nullable Transition<? super PaletteBitmap> transition) {
                            // The alpha is (int) (0.6f * 255) = 153, so the blur carries a roughly
                            // 60 percent opaque overlay of the bitmap's primary colour.
                            int primaryColor = PrimaryColor.generate(resource.bitmap);
                            getView().config()
                                    .bitmap(resource.bitmap)
                                    .colorFilter(ColorUtils.setAlphaComponent(primaryColor, (int) (0.6f * 255)))
                                    .prepare();
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // A failed load leaves the blur view showing the error drawable as its
                            // background.
                            getView().setBackground(errorDrawable);
                        }
                    });

            // Title and description are set when content is present and cleared otherwise.
            if (structItem.getContent() != null) {
                title.setText(structItem.getContent().getName());
            } else {
                // Clearing matters on a recycled card, which would otherwise keep the previous
                // item's name and gift count.
                title.setText(null);
            }
            if (structItem.getContent() != null) {
                // Formats the welfare_total_gifts string with the content's gift count.
                desc.setText(String.format(context.getString(R.string.welfare_total_gifts),
                        structItem.getContent().getGift_count()));
            } else {
                desc.setText(null);
            }
        }

        /**
         * When a manager exists, the upload runs only once it calls exposure() on the callback;
         * otherwise the upload runs immediately.
         */
        private void uploadExposureEvent(@NonNull WelfareGiftAdStructItem structItem, int position) {
            if (manager != null) {
                manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                    @Override
                    public void exposure() {
                        realUploadExposureEvent(structItem, position);
                    }
                });
            } else {
                realUploadExposureEvent(structItem, position);
            }
        }

        /**
         * An item already flagged by is_uxip_exposured sends nothing.
         */
        private void realUploadExposureEvent(@NonNull WelfareGiftAdStructItem structItem, int position) {
            if (!structItem.is_uxip_exposured) {
                if(TextUtils.isEmpty(structItem.cur_page)) {
                    // The default is stored in the item, so later clicks and binds read the same
                    // page name.
                    structItem.cur_page = "Page_welfare_gift";
                }
                PackageInfo packageInfo = PackageManagerHelper.queryPackageInfoByPackageName(
                        context, structItem.package_name);
                boolean installed = packageInfo != null;
                structItem.setInstallStatus(installed ? 1 : 0);
                UxipUploader.uploadWelfareUxipExposureEvent(structItem, structItem.cur_page,
                        position);
            }
        }
    }
}
