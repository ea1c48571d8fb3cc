/*
 * Renders one welfare-activity ad as a cell of a two-column grid through the multitype adapter.
 * The binder inflates the cell layout and hands each item, with its adapter position, to the
 * holder. The holder clears the old image and picks the image source by block type. It then fills
 * the title and date range and sets a click that posts an H5 jump event and reports the click.
 * Exposure is reported through a lazily found exposure manager, or straight away when no welfare
 * fragment is found.
 */
package com.meizu.cloud.base.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.meizu.cloud.app.core.PackageManagerHelper;
import com.meizu.cloud.app.event.JumpToActivityH5Event;
import com.meizu.cloud.app.request.structitem.WelfareActivityAdStructItem;
import com.meizu.cloud.app.utils.DateUtil;
import com.meizu.cloud.app.utils.FragmentUtil;
import com.meizu.cloud.app.utils.ImageUtil;
import com.meizu.cloud.app.utils.multitype.ItemViewBinder;
import com.meizu.cloud.statistics.UxipUploader;
import com.meizu.cloud.statistics.exposure.Exposure;
import com.meizu.cloud.statistics.exposure.ExposureManager;
import com.meizu.cloud.statistics.exposure.IExposureManager;
import com.meizu.flyme.rx.Bus;
import com.meizu.util.WindowUtil;
import com.ruiwei.rv.gamecenter.R;

import flyme.support.v7.widget.RecyclerView;

public class WelfareActivityRownCol2ItemViewBinder extends ItemViewBinder<WelfareActivityAdStructItem, WelfareActivityRownCol2ItemViewBinder.WelfareActivityRownCol2ItemVH> {

    @NonNull
    @Override
    public WelfareActivityRownCol2ItemVH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflated with attachToRoot false so the RecyclerView attaches the view itself.
        return new WelfareActivityRownCol2ItemVH(inflater.inflate(R.layout.block_welfare_activity_rown_col2_item,
                parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull WelfareActivityRownCol2ItemVH holder, @NonNull WelfareActivityAdStructItem item, int position) {
        // The position passed on is the cell's index in this grid's adapter and becomes the
        // position sent with the exposure report.
        holder.update(item, position);
    }

    static class WelfareActivityRownCol2ItemVH extends RecyclerView.ViewHolder {

        private Context context;
        private CardView root;
        private ConstraintLayout content;
        private ImageView image;
        private TextView title;
        private TextView desc;
        /**
         * Null until a welfare fragment is found; while null, exposures are uploaded immediately
         * rather than deferred.
         */
        private IExposureManager manager;

        public WelfareActivityRownCol2ItemVH(View itemView) {
            super(itemView);
            // The context comes from the inflated view, since the binder supplies none.
            context = itemView.getContext();
            initView(itemView);
        }

        /**
         * Resolved once per holder; if no fragment is found, the lookup repeats on each bind until
         * one is.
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

        private void initView(View itemView) {
            root = itemView.findViewById(R.id.root);
            content = itemView.findViewById(R.id.content);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
        }

        public void update(final @NonNull WelfareActivityAdStructItem adItem, int pos) {
            // Must run before uploadExposureEvent, which decides between deferred and immediate
            // upload by whether manager is set.
            initExposureManager(adItem);
            uploadExposureEvent(adItem, pos);

            // Clears the recycled bitmap; in the non-f6 case with no content nothing is loaded, so
            // the cell stays blank instead of showing the previous ad.
            image.setImageBitmap(null);
            int width = WindowUtil.dimen2px(context, R.dimen.block_welfare_gift_rown_col2_item_layout_width);
            int height = WindowUtil.dimen2px(context, R.dimen.block_welfare_activity_rown_col2_item_img_height);
            // block_type must be non-null here. The f6 variant loads the ad's own img_url, the
            // others the content's publicity image, both at the same size and with
            // ImageUtil.RADIUS_CORNER_8.
            if (adItem.block_type.equals("activity_rown_col2_f6")) {
                ImageUtil.load(adItem.img_url, image, new int[]{width, height}, ImageUtil.RADIUS_CORNER_8);
            } else {
                if (adItem.getContent() != null) {
                    ImageUtil.load(adItem.getContent().getPublicity_img(), image, new int[]{width, height}, ImageUtil.RADIUS_CORNER_8);
                }
            }
            title.setText(adItem.name);
            // Missing content clears the date line so the previous item's dates do not remain.
            if (adItem.getContent() != null) {
                desc.setText(String.format(context.getString(R.string.welfare_activity_date_description),
                        DateUtil.getActivityCurrentTime(adItem.getContent().getStart_time()),
                        DateUtil.getActivityCurrentTime(adItem.getContent().getEnd_time())));
            } else {
                desc.setText(null);
            }
            // Registered again on each bind so the click uses the item currently bound.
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
                    UxipUploader.uploadUxipWelfareActivityClickEvent(adItem,
                            (!TextUtils.isEmpty(adItem.cur_page))?adItem.cur_page: "Page_welfare_activity");
                }
            });
        }

        private void uploadExposureEvent(final @NonNull WelfareActivityAdStructItem item, final int pos) {
            if (manager !=null) {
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

        private void realUploadExposureEvent(@NonNull WelfareActivityAdStructItem item, int pos) {
            // Already flagged items are not reported again; nothing in this method sets the flag.
            if (item.is_uxip_exposured) return;

            if (TextUtils.isEmpty(item.cur_page)) {
                // Writes the default page name into the item, so later reads of cur_page see it
                // too.
                item.cur_page = "Page_welfare_activity";
            }
            boolean isPackageInstalled = PackageManagerHelper.queryPackageInfoByPackageName(context, item.package_name) != null;
            item.setInstallStatus(isPackageInstalled?1:0);
            // pos_ver on the item is not changed here; only pos, the cell index, is sent.
            UxipUploader.uploadWelfareUxipExposureEvent(item, item.cur_page, pos);
        }
    }
}
