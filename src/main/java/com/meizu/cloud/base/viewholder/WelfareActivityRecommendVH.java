/*
 * Binds a block's first welfare-activity ad to a single recommendation card. It clears and reloads
 * the cover image, then loads the same image URL a second time through Glide as a PaletteBitmap to
 * feed a tinted, blurred backdrop. It fills the title and the start–end date line, and sets a
 * click that posts an H5 jump event and reports the click. Exposure reports go through an exposure
 * manager taken from the welfare fragment when one is found; otherwise they are uploaded at once.
 * The manager is looked up lazily and kept for later binds of the same holder.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meizu.cloud.app.block.structitem.AbsBlockItem;
import com.meizu.cloud.app.block.structitem.WelfareRownColnActivityAdItem;
import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.event.JumpToActivityH5Event;
import com.meizu.cloud.app.request.structitem.WelfareActivityAdStructItem;
import com.meizu.cloud.app.utils.DateUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.blur.GLBlurView;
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

public class WelfareActivityRecommendVH extends BaseVH {

    /**
     * Kept from the constructor for dimension lookups, Glide loads, string formatting, package
     * queries and the fragment lookup.
     */
    private Context context;

    private  CardView root;
    private  View content;
    private ImageView image;
    private GLBlurView blur;
    private TextView title;
    private TextView desc;
    /**
     * Null until initExposureManager finds the welfare fragment; while it stays null, exposures
     * upload directly instead of being handed to the manager.
     */
    private IExposureManager manager;

    public WelfareActivityRecommendVH(View itemView, @NonNull Context context) {
        super(itemView, context);
        this.context = context;
        initView(itemView);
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
     * Only one successful lookup per holder: once a fragment has been found, later calls return at
     * once, but a failed lookup is tried again on the next bind. The page type for the fragment
     * search is derived from the item's cur_page.
     */
    private void initExposureManager(WelfareActivityAdStructItem item) {
        if (manager == null) {
            Fragment fragment = FragmentUtil.getWelfareFragmentViaContext(context, R.id.main_container,
                    FragmentUtil.convertPageTypeViaPageName(item.cur_page));
            if (fragment != null) {
                manager = Exposure.with(fragment);
            }
        }
    }

    /**
     * Button-state updates from the base class have no effect on this card.
     */
    @Override
    public void updateBtnSate(String state) {

    }

    @Override
    public void update(AbsBlockItem item) {
        final WelfareRownColnActivityAdItem welfareActivityAdStructItem = (WelfareRownColnActivityAdItem) item;
        // A missing block or an empty ad list leaves the card's previous content in place, because
        // the return comes before any view is reset.
        if (welfareActivityAdStructItem == null || welfareActivityAdStructItem.appStructItems == null ||
                welfareActivityAdStructItem.appStructItems.size() <= 0) {
            return;
        }
        // Clears the recycled holder's old bitmap so the previous ad's image is not shown while
        // the new one loads.
        image.setImageBitmap(null);

        // Only the first ad of the block is shown; any further entries are ignored.
        WelfareActivityAdStructItem adItem = welfareActivityAdStructItem.appStructItems.get(0);
        // The manager must be resolved before uploadExposureEvent, which chooses deferred or
        // immediate upload by whether it is set. The position passed is 1-based, e.g. adapter
        // position 0 becomes 1.
        initExposureManager(adItem);
        uploadExposureEvent(adItem, getAdapterPosition()+1);

        if (adItem != null) {
            int width = WindowUtil.dimen2px(context, R.dimen.block_welfare_activity_row1_col1_item_layout_width);
            int height = WindowUtil.dimen2px(context, R.dimen.block_welfare_activity_row1_col1_item_img_height);
            ImageUtil.load(adItem.img_url, image, new int[]{width, height});
            // The blur source gets the same size crop as the visible image, with the default image
            // as the error fallback.
            RequestOptions requestOptions = new RequestOptions()
                    .error(ImageUtil.defaultImage())
                    .transform(new CenterSheetClipTransformation(width, height));
            GlideApp.with(context)
                    .as(PaletteBitmap.class)
                    .load(adItem.img_url)
                    .apply(requestOptions)
                    .into(new ViewTarget<GLBlurView, PaletteBitmap>(blur) {
                        @Override
                        public void onResourceReady(@NonNull PaletteBitmap resource, @Nullable Transition<? super PaletteBitmap> transition) {
                            // The image's primary color becomes the blur's tint; alpha 0x99 (153
                            // of 255, about 60% opaque) lets the blurred picture show through.
                            final int color = PrimaryColor.generate(resource.bitmap);
                            blur.config().bitmap(resource.bitmap).colorFilter(ColorUtils.setAlphaComponent(color, 0x99)).prepare();
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // On failure the error drawable set in the request options becomes the
                            // blur view's plain background.
                            blur.setBackground(errorDrawable);
                        }
                    });
            title.setText(adItem.name);
            // Without content there are no start and end times, so the date line is cleared rather
            // than left over from the last bound item.
            if (adItem.getContent() != null) {
                desc.setText(String.format(context.getString(R.string.welfare_activity_date_description),
                        DateUtil.getActivityCurrentTime(adItem.getContent().getStart_time()),
                        DateUtil.getActivityCurrentTime(adItem.getContent().getEnd_time())));
            } else {
                desc.setText(null);
            }
        }

        // Registered again on every update so the listener captures the ad currently bound.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpToActivityH5Event jumpToActivityH5Event = new JumpToActivityH5Event();
                jumpToActivityH5Event.structItem = adItem;
                Bus.get().post(jumpToActivityH5Event);

                // Install status is read at click time and stored on the item before the click
                // report is built from it.
                boolean isPackageInstalled = PackageManagerHelper.queryPackageInfoByPackageName(context, adItem.package_name) != null;
                adItem.setInstallStatus(isPackageInstalled?1:0);
                // An empty cur_page falls back to the welfare activity page name.
                UxipUploader.uploadUxipWelfareActivityClickEvent(adItem,
                        (!TextUtils.isEmpty(adItem.cur_page))?adItem.cur_page:"Page_welfare_activity");
            }
        });
    }

    /**
     * With a manager, the upload is handed over as a callback that the manager runs on block
     * exposure; without one it runs immediately.
     */
    private void uploadExposureEvent(final @NonNull WelfareActivityAdStructItem adItem, final int pos_ver) {
        if (manager != null) {
            manager.handleBlockExposureEvent(new ExposureManager.IExposureUploadEvent() {
                @Override
                public void exposure() {
                    realUploadExposureEvent(adItem, pos_ver);
                }
            });
        } else {
            realUploadExposureEvent(adItem, pos_ver);
        }
    }

    private void realUploadExposureEvent(@NonNull WelfareActivityAdStructItem adItem, int pos_ver) {
        // Items already flagged as exposed are not reported again; this method does not set the
        // flag itself.
        if (adItem.is_uxip_exposured) return;

        if (TextUtils.isEmpty(adItem.cur_page)) {
            // Writes the default page name back into the item, so later reads of cur_page see it
            // too.
            adItem.cur_page = "Page_welfare_activity";
        }
        // Stores the 1-based position on the item as well as passing it to the upload.
        adItem.pos_ver=pos_ver;
        boolean isPackageInstalled = PackageManagerHelper.queryPackageInfoByPackageName(context, adItem.package_name) != null;
        adItem.setInstallStatus(isPackageInstalled?1:0);
        UxipUploader.uploadWelfareUxipExposureEvent(adItem, adItem.cur_page, pos_ver);
    }

}
